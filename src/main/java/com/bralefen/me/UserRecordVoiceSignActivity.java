/*
 * Records a voice signature, uploads the file through UploadS3Manager and registers the resulting
 * URL with the server. The publish view drives recording and calls back with the file and
 * duration. uploadRecording sends the file, and on success submitVoiceSign posts the URL, duration
 * and current guide title, then sets a result and stores the bean in VoiceSignatureManager. A
 * guide list fetched at start supplies a random prompt, with a built-in default on any failure,
 * and the refresh button picks another. Back and the top-bar back button check the publish view's
 * state before asking to leave.
 */
package com.bralefen.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.network.HttpConstant;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.voicesign.view.VoiceSignPublishView;
import com.bralefen.voicesign.view.VoiceSignRecorderManager;
import com.kailin.yohoo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRecordVoiceSignActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final static String TAG = UserRecordVoiceSignActivity.class.getSimpleName();

    private TopBarView topBar;

    /**
     * Holds the recording state that the back, help, refresh and upload handlers query and update.
     */
    private VoiceSignPublishView publishView;
    /**
     * Bound to publishView in onCreate, before the state listener is attached.
     */
    private VoiceSignRecorderManager recorderManager = new VoiceSignRecorderManager();
    private UploadS3Manager uploadManager = new UploadS3Manager();

    private TextView titleText;
    private TextView contentText;
    private ImageView refreshButton;

    /**
     * Filled once by loadGuideList, keeping only entries with a non-empty title. It stays empty
     * when the default guide is shown, and then refresh does nothing.
     */
    private List<GuideListItem> guideList = new ArrayList<>();
    /**
     * Index of the guide on screen; it stays 0 while the default guide is shown.
     */
    int guideIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fi);

        publishView = (VoiceSignPublishView) findViewById(R.id.e3i);
        publishView.applyState(0);
        recorderManager.bindView(publishView);
        publishView.setStateChangeListener(new VoiceSignPublishView.RecordStateChangeListener() {
            @Override
            public void onRecordReset() {

            }

            @Override
            public void onRecordStart() {

            }

            @Override
            public void onUpload(String file, Long duration) {
                // An empty path is ignored, so no upload dialog appears. A null duration becomes
                // the text "null" here, which submitVoiceSign fails to parse; it logs the error,
                // leaves the bean's duration at its default, and still posts the raw text.
                if (!TextUtils.isEmpty(file)) {
                    String durationString = duration + "";
                    uploadRecording(file, durationString);
                }
            }
        });

        titleText = (TextView) findViewById(R.id.ds1);
        contentText = (TextView) findViewById(R.id.ds0);
        refreshButton = (ImageView) findViewById(R.id.drz);
        refreshButton.setOnClickListener(this);

        topBar = (TopBarView) findViewById(R.id.d4);

        topBar.titleView.setText("\u5f55\u5236\u8bed\u97f3\u7b7e\u540d");

        topBar.titleView.setTextSize(18f);
        topBar.rightButton.setVisibility(View.GONE);
        topBar.e.setVisibility(View.GONE);
        topBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation when isActive() is true, using isCompleted() to pick the dialog wording.
                // Otherwise it closes at once.
                if (publishView.isActive()) {
                    showExitDialog(publishView.isCompleted());
                } else {
                    finish();
                }
            }
        });

        topBar.g.setImageResource(R.drawable.aw8);
        topBar.g.setVisibility(View.VISIBLE);
        topBar.g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help opens only while isNotRecording() is true.
                if (publishView.isNotRecording()) {
                    UserRecordVoiceSignHelpActivity.start(UserRecordVoiceSignActivity.this);
                }
            }
        });
        // Until this request answers, the title and content views keep their layout text.
        loadGuideList();

        try {
            if (getIntent() != null) {
                getIntent().getBooleanExtra("isSchema", false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (publishView != null) {
            // Hands the stop to the publish view through handleClose() each time the screen stops.
            publishView.handleClose();
        }
    }

    /**
     * Requests the guide list with no parameters. A transport error, a nonzero errno, an exception
     * or a list with no usable item each show the default guide. Otherwise one item is picked at
     * random; with 4 items, guideIndex is 0 to 3.
     */
    private void loadGuideList() {
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject extra) {
                showDefaultGuide();
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int errno = response.getInt("errno");
                    // getString throws when "errmsg" is absent, which falls into the catch and
                    // shows the default guide.
                    response.getString("errmsg");

                    if (errno == 0) {
                        JSONObject data = response.getJSONObject("data");
                        if (data != null) {
                            JSONArray list = data.optJSONArray("guideList");
                            if (list != null && list.length() > 0) {
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.optJSONObject(i);
                                    if (item != null) {
                                        GuideListItem guideItem = new GuideListItem();
                                        guideItem.title = item.optString("title", "");
                                        guideItem.content = item.optString("content", "");

                                        // Items without a title are dropped, while an empty
                                        // content is allowed.
                                        if (!TextUtils.isEmpty(guideItem.title)) {
                                            guideList.add(guideItem);
                                        }
                                    }
                                }
                            }
                        }
                        if (guideList.size() <= 0) {
                            showDefaultGuide();
                        } else {
                            Random random = new Random();
                            guideIndex = random.nextInt(guideList.size());
                            if (guideIndex >= guideList.size()) {
                                guideIndex = 0;
                            }
                            showGuide(guideList.get(guideIndex).title, guideList.get(guideIndex).content);
                        }
                    } else {
                        showDefaultGuide();
                    }
                } catch (Exception e) {
                    showDefaultGuide();
                }
            }
        };
        HttpRequest request = new JsonRequest(1, HttpConstant.VoiceSign.a, listener);
        HttpClient.addRequest(request);
    }

    private void showDefaultGuide() {
        // The default title and content go through showGuide like server items, so the <br> markup
        // in them is rendered as line breaks.
        showGuide("\u3010\u7528\u4e00\u6bb5\u8bdd\u4ecb\u7ecd\u81ea\u5df1\u3011", "<br>\u4f60\u7ec8\u4e8e\u6765\u4e86\uff0c\u6211\u4eec\u96be" +
                "\u5f97\u5728\u5343\u4e07\u4eba\u4e2d\u76f8\u9047\u3002</br><br>\u4f60\u613f\u610f\u7559\u4e0b\u6765\uff0c\u542c\u542c\u6211\u7684\u6545\u4e8b\u5417\uff1f</br><br>\u6211\u53eb____" +
                "\uff0c\u6211\u6765\u81ea____\uff1b</br><br>\u6211\u7684\u4e2a\u6027\u662f____\uff0c\u6211\u7684\u7231\u597d\u662f_____\u3002</br>");
    }

    /**
     * Registers the uploaded URL. On errno 0 the result is -1 with "postVoiceSignature" set to
     * true. When "data" is present, a bean with status 1 goes both into the result and into
     * VoiceSignatureManager. A transport or parse failure calls onUploadFailed(). A nonzero errno shows a
     * toast and also calls onUploadFailed().
     */
    private void submitVoiceSign(String url, String duration, String guide) {
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject extra) {
                // Toast upload failed
                ToastUtils.showToast(AppEnvLite.getContext(), "\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                publishView.onUploadFailed();
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int errno = response.getInt("errno");
                    // A missing "errmsg" throws here, so the catch logs it and calls
                    // onUploadFailed() with no toast.
                    response.getString("errmsg");

                    if (errno == 0) {
                        // The upload dialog is hidden before the toast and finish().
                        publishView.hideUploadDialog();
                        ToastUtils.showToast(AppEnvLite.getContext(), "\u4e0a\u4f20\u6210\u529f");

                        Intent intent = new Intent();
                        // Without "data" the call still succeeds: the result carries only
                        // "postVoiceSignature", and VoiceSignatureManager is left unchanged.
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            VoiceSignatureBean bean = new VoiceSignatureBean();
                            bean.url = url;
                            bean.id = data.optInt("id");
                            bean.status = 1;
                            try {
                                // The duration string comes from onUpload; if it fails to parse,
                                // the bean keeps its default duration and only a log line is
                                // written.
                                bean.duration = Long.parseLong(duration);
                            } catch (Exception e) {
                                LivingLog.e(TAG, e.getLocalizedMessage());
                            }
                            intent.putExtra("voiceSignatureBean", bean);
                            VoiceSignatureManager.setVoiceSignature(bean);
                        }
                        intent.putExtra("postVoiceSignature", true);
                        setResult(-1, intent);
                        finish();
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), "\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        publishView.onUploadFailed();
                    }
                } catch (Exception e) {
                    LivingLog.e(TAG, e.getLocalizedMessage());
                    publishView.onUploadFailed();
                }
            }
        };
        HttpRequest request = new JsonRequest(1, HttpConstant.VoiceSign.b, listener);
        request.addPostParameter("url", url);
        // The duration is posted exactly as received, even when it did not parse above.
        request.addPostParameter("duration", "" + duration);
        request.addPostParameter("guide", guide);
        HttpClient.addRequest(request);
    }

    /**
     * Both strings go through Html.fromHtml, so server text may carry tags such as <br>, and plain
     * text shows as it is.
     */
    private void showGuide(String title, String content) {
        titleText.setText(Html.fromHtml(title));
        contentText.setText(Html.fromHtml(content));
    }

    /**
     * Picks a random index and, if it equals the current one, steps to the next, wrapping past the
     * end to 0. Example with 3 items showing index 2: a draw of 2 gives 3, which wraps to 0, and a
     * draw of 1 simply shows 1. With one item the same guide is shown again, and an empty list
     * does nothing.
     */
    private void nextGuide() {
        if (guideList.size() <= 0) {
            return;
        }
        int newIndex = new Random().nextInt(guideList.size());
        if (newIndex == guideIndex) {
            guideIndex++;
        } else {
            guideIndex = newIndex;
        }
        if (guideIndex < guideList.size()) {
            showGuide(guideList.get(guideIndex).title, guideList.get(guideIndex).content);
        } else {
            guideIndex = 0;
            showGuide(guideList.get(guideIndex).title, guideList.get(guideIndex).content);
        }
    }

    /**
     * handleStop() is called on the view before the dialog appears. isRecorded only picks the wording. OK
     * calls stopPlayback() and finishes either way, and Cancel does nothing.
     */
    private void showExitDialog(boolean isRecorded) {
        if (publishView != null) {
            publishView.handleStop();
        }
        final CustomDialogNew dialog = new CustomDialogNew(this);
        // 这里设置对话框的显示内容和按钮，具体请参考对话框自定义类
        if (isRecorded) {
            dialog.setContentText("\u786e\u8ba4\u653e\u5f03\u5f53\u524d\u5f55\u97f3\u5417\uff1f");
            dialog.setCancelText("\u8003\u8651\u4e00\u4e0b");
            dialog.setConfirmText("\u653e\u5f03");
        } else {
            dialog.setContentText("\u786e\u8ba4\u79bb\u5f00\u5f55\u5236\u9875\u9762\uff1f");
            dialog.setCancelText("\u7559\u4e0b");
            dialog.setConfirmText("\u653e\u5f03");
        }
        dialog.tvContent.setTextColor(Color.parseColor("#666666"));
        dialog.tvCancel.setTextColor(Color.parseColor("#666666"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.showNegativeButton(true);
        // The close button is hidden and outside touches are disabled, so only the two buttons
        // dismiss the dialog.
        dialog.showCloseButton(false);
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                publishView.stopPlayback();
                finish();
            }

            @Override
            public void Trigger(Object data) {

            }

            @Override
            public void onClickCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Only the first URL of the finished task is used. A null task, an empty URL list or a failed
     * upload all call onUploadFailed(). The guide is read from the title when the upload finishes, so a refresh
     * during upload changes what is sent.
     */
    public void uploadRecording(String file, String duration) {
        // On errno 0, submitVoiceSign hides this dialog before finishing.
        publishView.showUploadDialog();
        uploadManager.uploadVideo(new File(file), new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onProgress(final long uploaded, final long progress) {
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                if (task != null && task.getUrls().size() > 0) {
                    // The first element is cast because getUrls() is read without a String element
                    // type here.
                    String url = (String) task.getUrls().get(0);
                    String guide = titleText.getText().toString();
                    submitVoiceSign(url, duration, guide);
                } else {
                    publishView.onUploadFailed();
                }
            }

            @Override
            public void onFailed(int code, int task_code, final String id, final String message) {
                publishView.onUploadFailed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With isCompleted() true it asks to discard. Else, if isStarting() is true, it calls handleStop() before asking to
        // leave. Otherwise it falls back to the default back handling.
        if (publishView.isCompleted()) {
            showExitDialog(true);
        } else if (publishView.isStarting()) {
            publishView.handleStop();
            showExitDialog(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.drz == v.getId()) {
            // Refresh is honoured only while the view reports isIdle() true.
            if (publishView != null && publishView.isIdle()) {
                nextGuide();
            }
        }
    }


    /**
     * One guide prompt parsed from the server; it is kept only with a non-empty title, and both
     * fields are rendered as HTML by showGuide.
     */
    private static class GuideListItem {
        public String title;
        public String content;
    }
}
