/*
 * Shows a rounded or circular avatar with decorations stacked on it: an equipment frame bitmap or
 * animated frame, a gold frame image, a medal badge on the avatar's rim and a naming image.
 * Callers bind a bean, or a bare avatar URL when the bean is null, through the bind methods, which
 * chain down to bindFull for a synchronous bind, or through bindAuthor, which loads the medal and
 * frame on JobWorker. applyBorderDecor decides whether an equipment frame exists and from that
 * sets the rounding border's width and colour. MeasureRunnable then shifts frameView by the height
 * gap between this view and the avatar. Animated frames are tagged with their URL on
 * animBorderView, so a download that finishes after a rebind is discarded.
 */
package com.bralefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManagerLite;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.baseui.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorBeanHelper;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.manager.LaShouMedalManager;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.ProomFrameDownloader;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.utils.BitmapUtilsIM;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.ViewUtilsLite;

import java.lang.ref.WeakReference;

public class GoldBorderRoundedView extends RelativeLayout {
    /**
     * Read once when the class loads, so a later change to the preference is not seen by this
     * field.
     */
    public static final int minTuHaoMedalLevel = PreferenceManagerLite.getMinTuHaoMedalLevel();
    private SimpleDraweeView avatarView;
    private SimpleDraweeView animBorderView;
    private ImageView frameView;
    private ImageView medalView;
    /**
     * 取名图片
     */
    private SimpleDraweeView namingView;
    private int avatarWidth, avatarHeight;
    private int borderColor = AppEnvLite.getContext().getResources().getColor(R.color.o);
    private float borderWidth = DisplayUtils.dpToPx(1.0F);
    private float badgeSize = 0;
    private int cornerRadius;
    private float tuHaoBorderWidth;
    private boolean medalEnabled = true;
    private boolean tuHaoFrameEnabled = false;
    private boolean useTuHaoFrame = false;
    private boolean showMedal = true;
    /**
     * A single instance, run directly by initView and both border paths and removed from the
     * handler on detach.
     */
    private final MeasureRunnable measureRunnable = new MeasureRunnable();

    public GoldBorderRoundedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldBorderRoundedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.r0);
        badgeSize = a.getDimension(R.styleable.r0_z0, DisplayUtils.dpToPx(10.0F));
        a.getDimension(R.styleable.r0_y0, DisplayUtils.dpToPx(1.0F));
        borderWidth = a.getDimension(R.styleable.r0_t0, borderWidth);
        tuHaoBorderWidth = a.getDimension(R.styleable.r0_A0, borderWidth);
        borderColor = a.getColor(R.styleable.r0_s0, borderColor);
        avatarWidth = (int) a.getDimension(R.styleable.r0_D0, -1);
        avatarHeight = (int) a.getDimension(R.styleable.r0_B0, -1);
        // A radius of 0 makes initView draw the avatar as a full circle instead of with square
        // corners.
        cornerRadius = (int) a.getDimension(R.styleable.r0_C0, 0);
        medalEnabled = a.getBoolean(R.styleable.r0_u0, true);
        tuHaoFrameEnabled = a.getBoolean(R.styleable.r0_v0, false);
        useTuHaoFrame = a.getBoolean(R.styleable.r0_x0, false);
        showMedal = a.getBoolean(R.styleable.r0_w0, true);
        // Every field read above must be set before initView, which sizes the avatar and places
        // the medal from them, so the TypedArray is recycled only afterwards.
        initView(context);
		a.recycle();

    }

    /**
     * Fetches the medal on JobWorker and applies it in onComplete. A live bitmap gets the normal
     * badge size. No bitmap plus a bean shows the level icon from BitmapUtilsIM.O(bean.level) at
     * the enlarged size. A recycled bitmap, or no bitmap and no bean, leaves the previous medal in
     * place.
     */
    private void loadMedalAsync(AuchorBean auchorBean, int verifiedType, int tuHaoLevel) {
    	if(!showMedal){
    		return;
    	}
    	final AuchorBean bean = auchorBean;
        JobWorker.submit(new JobWorker.Task<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
            	return LaShouMedalManager.getInstance().getMedalBitmap(bean, verifiedType, tuHaoLevel, true);
            }

			@Override
            public void onComplete(Bitmap bitmap) {
                if(medalView == null) {
                    return;
                }
				if(bitmap != null && !bitmap.isRecycled()) {
					medalView.setImageBitmap(bitmap);
					applyBadgeSize();
				}else if(bitmap == null && auchorBean != null){
					medalView.setImageResource(BitmapUtilsIM.O(auchorBean.level));
					applyEnlargedBadgeSize();
				}
            }

        });
    }

    /**
     * Runs on the calling thread and picks the voice-room medal when selfieAudio is true. Unlike
     * loadMedalAsync, a null bitmap with a null bean takes the else branch and empties medalView.
     */
    private void loadMedalImage(AuchorBean bean, int verifiedType, int tuHaoLevel,boolean selfieAudio) {
    	if(!showMedal){
    		return;
    	}
		Bitmap bitmap;
		if(!selfieAudio) {
			bitmap = LaShouMedalManager.getInstance().getMedalBitmap(bean, verifiedType, tuHaoLevel, true);
		}else{
			bitmap = LaShouMedalManager.getInstance().getVoiceRoomMedalBitmap(bean, verifiedType, tuHaoLevel, true);
		}
		if(bitmap == null && bean != null){
			medalView.setImageResource(BitmapUtilsIM.O(bean.level));
			applyEnlargedBadgeSize();
		}else{
			medalView.setImageBitmap(bitmap);
			applyBadgeSize();
		}
    }

    /**
     * 设置头像框颜色
     * @param color
     * @param avatarBorderWidth
     */
    private void setAvatarBorder(int color, float avatarBorderWidth) {
        // Reuses the RoundingParams set in initView so the circle or corner radius is kept. Only
        // the border changes, and with no params set the call does nothing.
        RoundingParams params = avatarView.getHierarchy().getRoundingParams();
        if(params != null) {
            params.setBorder(color, avatarBorderWidth);
            avatarView.getHierarchy().setRoundingParams(params);
        }
    }

    /**
     * 头像默认图片
     * @param uid
     * @return
     */
    public static int getDefaultAvatarResId( String uid){
        // index stays 0 when uid is empty or not all digits, or when it is shorter than four
        // characters, because substring throws and the catch keeps 0.
        int index = 0;
        try {
            if (!TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid)) {
                String tail = uid.substring(uid.length() - 4, uid.length());
                int uidTail = Integer.parseInt(tail);
                // The last four digits pick the image: for uid "10237" the tail is "0237", 237 %
                // 12 is 9, and case 9 returns R.drawable.l.
                index = uidTail % 12;
            }
        } catch (Exception e) {

        }
        switch (index) {
            case 0:
                return R.drawable.a;
            case 1:
                return R.drawable.a;
            case 2:
                return R.drawable.e;
            case 3:
                return R.drawable.f;
            case 4:
                return R.drawable.g;
            case 5:
                return R.drawable.h;
            case 6:
                return R.drawable.i;
            case 7:
                return R.drawable.j;
            case 8:
                return R.drawable.k;
            case 9:
                return R.drawable.l;
            case 10:
                return R.drawable.b;
            case 11:
                return R.drawable.c;
            case 12:
                return R.drawable.d;
            default:
                return R.drawable.a;
        }
    }

    /**
     * 设置badge尺寸
     */
    private void applyBadgeSize() {
        // The cast drops any fractional pixel of the dimension.
        int badge = (int) badgeSize;
        ViewUtilsLite.setViewSize(medalView, badge, badge);
    }

    /**
     * 设置badge尺寸为普通的150%
     */
    private void applyEnlargedBadgeSize() {
        // The cast happens before the division, so halving rounds down first: a badgeSize of 25
        // gives 25 / 2 = 12, then 36, the same as 24 gives.
        int barge = (int) badgeSize / 2 * 3;
        ViewUtilsLite.setViewSize(medalView, barge, barge);
    }

    /**
     * 初始化视图
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.Q, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.O0);
        animBorderView = (SimpleDraweeView) findViewById(R.id.N0);
        frameView = (ImageView) findViewById(R.id.r);
        medalView = (ImageView) findViewById(R.id.K);
        namingView = (SimpleDraweeView) findViewById(R.id.s);
        ViewUtilsLite.setViewSize(avatarView, avatarWidth, avatarHeight);
        // cornerRadius 0 means a circle; any other value gives rounded corners of that radius.
        RoundingParams params = RoundingParams.fromCornersRadius(cornerRadius);
        params.setRoundAsCircle(cornerRadius == 0);
        avatarView.getHierarchy().setRoundingParams(params);
        // The cast requires medalView's parent in layout Q to be a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) medalView.getLayoutParams();
        // The medal sits on a circle around the avatar's centre, 135 degrees clockwise from the
        // top, which is the lower right. Its radius of half the avatar width puts it on the rim of
        // a square avatar.
        lp.circleConstraint = R.id.O0;
        lp.circleAngle = 135;
        lp.circleRadius = avatarWidth/2;
        medalView.setLayoutParams(lp);

        // Run directly rather than posted; before layout the avatar has no size, so it falls back
        // to the layout-param heights.
        measureRunnable.run();
    }

    /**
     * 加载动画头像框
     * @param auchorBean
     */
    private void loadAnimationBorder(@Nullable AuchorBean auchorBean, boolean selfieAudio){
        // Resolves the bean's activity border to an EquipmentProperty, using border_voice instead
        // in voice-room selfie mode, and shows its effectAnim. With no property or an empty URL,
        // animBorderView is left unchanged.
        EquipmentProperty property = null;
        if(auchorBean != null) {
            EquipmentsBean equipments = auchorBean.equipments;
            if(equipments != null && equipments.activity != null) {
                if(selfieAudio && ProomStateGetter.getInstance().isInProom()){
                	//展示自拍声音框
					if(auchorBean.equipments.activity.border_voice != null) {
						property = LaShouBaseManager.getInstance().getEquipmentProperty(auchorBean.equipments.activity.border_voice.id);
					}
				}else {
					if (auchorBean.equipments.activity.border != null) {
						property = LaShouBaseManager.getInstance().getEquipmentProperty(auchorBean.equipments.activity.border.id);
					}
				}
            }
        }

        if (property != null && property.effectAnim != null) {
            if (!TextUtils.isEmpty(property.effectAnim.url)) {
                String url = property.effectAnim.url;
                if(animBorderView != null) {
                    // AvatarFrameDownloaderListener compares against this tag, so only the
                    // download for the latest URL is applied.
                    animBorderView.setTag(R.id.e, url);
                }

                //先从 AvatarAnimBorderCacheManager 取动画 Drawable
                AnimationDrawable cacheAnimationDrawable = AvatarAnimBorderCacheManager.getInstance().get(url);
                LogManagerLite.getInstance().i("GolodBorderRoundedView","loadAnimationBorder cacheAnimationDrawable:" + cacheAnimationDrawable+",url:" + url);
                if (cacheAnimationDrawable != null) {
                    // Building from the cached drawable's constant state gives this view its own
                    // Drawable instance to start.
                    AnimationDrawable drawable = (AnimationDrawable) cacheAnimationDrawable.getConstantState().newDrawable();
                    if (drawable != null && animBorderView != null) {
                        animBorderView.setImageDrawable(drawable);
                        // The method returns only after starting a stopped drawable; a cache miss,
                        // or a drawable that is already running, goes on to the download below.
                        if (!drawable.isRunning()) {
                            drawable.start();  //开始动画
                            LogManagerLite.getInstance().i("GolodBorderRoundedView", "loadAnimationBorder from cache");
                            return;
                        }
                    }
                }
                //开始下载图片
                ProomFrameDownloader.FrameDownloadInfo downloadInfo = new ProomFrameDownloader.FrameDownloadInfo(getWidth(), getHeight(), url, true);
				ProomFrameDownloader.getInstance().loadFrame(downloadInfo, new AvatarFrameDownloaderListener(this, url));
            }
        }
    }

    /**
     * Holds the view weakly, so a pending download does not keep the view alive.
     */
    private static class AvatarFrameDownloaderListener implements ProomFrameDownloader.ProomFrameDownloaderListern {
        public WeakReference<GoldBorderRoundedView> viewRef;
        public String url;

        public AvatarFrameDownloaderListener(GoldBorderRoundedView view, String url) {
            viewRef = new WeakReference<>(view);
            this.url =  url;
        }

        @Override
        public void onFrameReady(ProomFrameDownloader.ProomFrameInfo downloadResult) {
            // 判断还是否需要刷新
            if (downloadResult == null) {
                return;
            }
            if (viewRef != null && viewRef.get() != null && viewRef.get().animBorderView != null) {
                ImageView img = viewRef.get().animBorderView;
                if(img != null) {
                    String tag = (String) img.getTag(R.id.e);
                    // A rebind clears or replaces the tag, so a result for an earlier URL is
                    // dropped here.
                    if (TextUtils.equals(url, tag)) {
                        AnimationDrawable drawable = downloadResult.getDrawable();
                        if (drawable == null) {
                            return;
                        }
                        // Cached under the URL, so the next loadAnimationBorder for the same
                        // border takes the cache path instead of downloading.
                        AvatarAnimBorderCacheManager.getInstance().put(tag, drawable);

                        if (img != null) {
                            img.setImageDrawable(drawable);
                            if (!drawable.isRunning()) {
                                drawable.start();  //开始动画
                                LogManagerLite.getInstance().i("GolodBorderRoundedView", "loadAnimationBorder from download");
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onFrameFailed() {
        }
    }

	/**
	 * 加载头像图片
	 * @param auchorBean
	 */
	private void loadAvatar(@NonNull AuchorBean auchorBean){
		// With isYouke set, a stock image picked from the uid by getDefaultAvatarResId is loaded.
		// Otherwise the avatar URL is loaded with R.drawable.c0 as placeholder, or c0 itself is
		// shown when the URL is empty.
		if(auchorBean.isYouke) {
			FrescoImageLoader.getInstance().loadImage(avatarView, FrescoImageLoader.getResourceUrl(getDefaultAvatarResId(auchorBean.uid)), "user_avatar");
		}else {
			if(TextUtils.isEmpty(auchorBean.avatar)){
				avatarView.setImageURI(FrescoImageLoader.getResourceUrl(R.drawable.c0));
			}else{
				FrescoImageLoader.getInstance().loadImage(avatarView, auchorBean.avatar, R.drawable.c0, "user_avatar");
			}
		}

	}

    /**
     * 根据头像URL加载头像
     *
     * @param avatar
     */
    private void loadAvatarUrl(String avatar) {
        // Same empty-URL handling as loadAvatar, used when a bind has no bean.
        if(TextUtils.isEmpty(avatar)){
            avatarView.setImageURI(FrescoImageLoader.getResourceUrl(R.drawable.c0));
        }else{
            FrescoImageLoader.getInstance().loadImage(avatarView , avatar, R.drawable.c0, "user_avatar");
        }
    }

    /**
     * 应用边框，图标等修饰
     * @param bean
     * @param level
     * @param selfieAudio 自拍声音模式
     * @return 是否有装备边框图片
     */
    private boolean applyBorderDecor(@Nullable AuchorBean bean, int level,boolean selfieAudio) {
        // Made visible on every bind because onMeasure may have hidden it.
        animBorderView.setVisibility(VISIBLE);

		Bitmap bitmap = null;
		// The voice-room frame is used only when selfieAudio is set and ProomStateGetter reports
		// being in a room. With medalEnabled false, no frame is looked up in either case.
		if(selfieAudio && ProomStateGetter.getInstance().isInProom()){
			if(bean != null && medalEnabled){
				bitmap = AuthorBeanHelper.getVoiceRoomAvatarFrame(bean.equipments);
			}

		}else {
			if (bean != null && medalEnabled) {
				bitmap = AuthorBeanHelper.getAvatarFrame(bean.equipments);
			}

		}
        boolean hastupian = true;
        if(bitmap == null){
        	// preloadAvatarFrames is called whenever no frame was found, even for a null bean.
        	AuthorBeanHelper.preloadAvatarFrames(bean);
            hastupian = false;
        }

        // Colour and width stay transparent and 0 unless a branch below sets them, so an equipment
        // frame leaves the avatar with no drawn border.
        int borderColorResId = android.R.color.transparent;
        float borderWidthDimen = 0;
        if(bean != null){
            // The bean's own medal level replaces the argument; the level passed in counts only
            // when the bean is null.
            level = bean.getTuHaoMedal();
        }

        if(!tuHaoFrameEnabled) {
            // 老的纯色边框逻辑
            frameView.setImageResource(0);
        } else if (!hastupian && useTuHaoFrame && level >= minTuHaoMedalLevel ) {
            // Example: with no frame, useTuHaoFrame set and a level of 5 against a minimum of 3,
            // the gold frame d0 is shown with a border in colour l at tuHaoBorderWidth. A level of
            // 2 falls to the default border below.
            frameView.setImageResource(R.drawable.d0);
            borderColorResId = getResources().getColor(R.color.l);
            borderWidthDimen = tuHaoBorderWidth;
        } else {
            // Without a frame, the borderColor and borderWidth from XML or the setters are drawn.
            if (!hastupian) {
                //无装备图片时，使用默认边框
                borderWidthDimen = borderWidth;
                borderColorResId = borderColor;
            }

            frameView.setImageResource(0);
        }

        //加载取名图片
        if (bean != null && bean.isNaming && selfieAudio && ProomStateGetter.getInstance().isInProom()) {
            // A naming image appears only in voice-room selfie mode for a bean with isNaming. An
            // empty namingImage falls back to F0.
            String namingImage = bean.namingImage;
            //取名图为空时获取默认取名图
            if (TextUtils.isEmpty(namingImage)) {
                namingView.setImageResource(R.drawable.F0);
            } else {
                FrescoImageLoader.getInstance().loadImage(namingView, namingImage, "user_avatar");
            }
        } else {
            // Cleared on every other bind so a naming image from an earlier bind does not stay.
            namingView.setImageResource(0);
        }

        setAvatarBorder(borderColorResId, borderWidthDimen);
        // A null bitmap clears any border left from a previous bind, and clearing the tag drops its
        // animated border still downloading (loadAnimationBorder tags this bind's own after this).
        animBorderView.setImageBitmap(bitmap);
        animBorderView.setTag(R.id.e, null);
        // Re-applies the frameView margin after the frame image changed.
        measureRunnable.run();

        // Tells callers whether an equipment frame bitmap was found.
        return hastupian;
    }

	/**
	 * 异步加载装备边框图片
	 * @param bean
	 * @param level
	 */
	private void loadTuHaoBitmapAsync(@Nullable AuchorBean bean, int level) {
		// Async counterpart of applyBorderDecor, used by bindAuthor. Only the ordinary equipment
		// frame is fetched off the main thread; there is no voice-room or gold-frame choice here.
		final AuchorBean finalTuBean = bean;
		animBorderView.setVisibility(VISIBLE);
		// An animated border still downloading for an earlier bind is dropped.
		animBorderView.setTag(R.id.e, null);

		JobWorker.submit(new JobWorker.Task<Bitmap>() {
			@Override
			public Bitmap doInBackground() {
				Bitmap bitmap = null;
				if(finalTuBean != null && medalEnabled){
					bitmap = AuthorBeanHelper.getAvatarFrame(finalTuBean.equipments);
				}
				return bitmap;
			}

			@Override
			public void onComplete(Bitmap bitmap) {
				if(bitmap == null || bitmap.isRecycled()){
					// No frame to show: the one a previous bind left goes.
					animBorderView.setImageBitmap(null);
					return;
				}

				// With a frame present, both branches reset the rounding border to width 0 and
				// empty frameView, as applyBorderDecor does when a frame exists.
				int borderColorResId = android.R.color.transparent;
				float borderWidthDimen = 0;

				if(finalTuBean != null){
					finalTuBean.getTuHaoMedal();
				}

				if(!tuHaoFrameEnabled) {
					// 老的纯色边框逻辑
					frameView.setImageResource(0);
				} else {
					frameView.setImageResource(0);
				}

				setAvatarBorder(borderColorResId, borderWidthDimen);
				animBorderView.setImageBitmap(bitmap);
				measureRunnable.run();
			}
		});
	}

	/**
	 * 异步加载头像视图并应用对应的边框
	 * @param bean auchorBean
	 * @param avatar url
	 * @param verifiedType verified_type
	 * @param tuHaoLevel 土豪挂level
	 */
	public void bindAuthor(AuchorBean bean,String avatar, int verifiedType, int tuHaoLevel){
		// With a bean, the avatar comes from the bean, and the bean's own verified type and medal
		// level drive the medal. avatar and verifiedType are used only when bean is null. This
		// path loads no animated border and no naming image.
		if(bean != null){
			loadAvatar(bean);
			loadMedalAsync(bean, bean.getVerifiedType(), bean.getTuHaoMedal());
			loadTuHaoBitmapAsync(bean, tuHaoLevel);
		}else{
			loadAvatarUrl(avatar);
			loadMedalAsync(null, verifiedType, tuHaoLevel);
			loadTuHaoBitmapAsync(null, tuHaoLevel);
		}
	}

	/**
	 * 绑定AuthorBean
	 */
	public boolean bindSimple(AuchorBean auchorBean) {
		// Clears the old avatar first. Through the chain below, the bind runs with selfieAudio
		// true and loadAnimBorder false.
		clearAvatar();
		return bindWithDefaults(auchorBean, "", 0, 0);
	}

	/**
	 * 默认值为自拍模式，不加载云动画，绑定头像，土豪挂等
	 * @param auchorBean
	 * @param avatar
	 * @param verifiedType
	 * @param tuHaoLevel
	 */
	public boolean bindWithDefaults(AuchorBean auchorBean, String avatar, int verifiedType, int tuHaoLevel) {
		return bindWithAnimFlag(auchorBean, avatar, verifiedType, tuHaoLevel, true);
	}

	/**
	 * 默认值为自拍模式，不加载云动画
	 * @param auchorBean
	 * @param avatar
	 * @param verifiedType
	 * @param tuHaoLevel
	 * @param verifyMedalLevel
	 */
	public boolean bindWithAnimFlag(AuchorBean auchorBean, String avatar, int verifiedType, int tuHaoLevel, boolean verifyMedalLevel) {
		return bindFull(auchorBean, avatar, verifiedType, tuHaoLevel, true, false, verifyMedalLevel);
	}

	/**
	 * 绑定头像，土豪挂等
	 * @param auchorBean
	 * @param avatar
	 * @param verifiedType
	 * @param tuHaoLevel
	 * @param selfieAudio
	 * @param loadAnimBorder
	 */
	public boolean bindWithOptions(AuchorBean auchorBean,String avatar,int verifiedType, int tuHaoLevel,boolean selfieAudio, boolean loadAnimBorder) {
		return bindFull(auchorBean, avatar, verifiedType, tuHaoLevel, selfieAudio, loadAnimBorder, true);
	}

	/**
	 * 完整的绑定方式
	 * @param auchorBean
	 * @param avatar
	 * @param verifiedType
	 * @param tuHaoLevel
	 * @param selfieAudio
	 * @param loadAnimBorder
	 * @param verifyMedalLevel
	 */
	public boolean bindFull(AuchorBean auchorBean, String avatar, int verifiedType, int tuHaoLevel, boolean selfieAudio, boolean loadAnimBorder, boolean verifyMedalLevel) {
		// Everything here runs on the calling thread, including the medal and frame lookups, and
		// it updates views, so it belongs on the UI thread.
		boolean hastupian = false;
    	if(auchorBean != null){
			loadAvatar(auchorBean);
    		// The voice-room medal is chosen only when selfieAudio is set and a room is active.
    		loadMedalImage(auchorBean, auchorBean.getVerifiedType(), auchorBean.getTuHaoMedal(), selfieAudio && ProomStateGetter.getInstance().isInProom());
    		hastupian = applyBorderDecor(auchorBean, tuHaoLevel, selfieAudio);
			if(loadAnimBorder){
				loadAnimationBorder(auchorBean, selfieAudio);
			}
    	}else{
    		// Without a bean no animated border is loaded, even when loadAnimBorder is true.
    		loadAvatarUrl(avatar);
    		loadMedalImage(null, verifiedType, tuHaoLevel, selfieAudio && ProomStateGetter.getInstance().isInProom());
    		hastupian = applyBorderDecor(null, tuHaoLevel, selfieAudio);
    	}

    	return hastupian;
    }

    /**
     * 绑定头像视图 保留 loadAnimBorder 方式
     * @param authorBean authorBean
     * @param selfieAudio 自拍模式
     * @param loadAnimBorder 加载云动画
     */
    public boolean bindWithFlags(AuchorBean authorBean, boolean selfieAudio, boolean loadAnimBorder) {
		// Passes no URL, verified type or level, so every value comes from authorBean; a null bean
		// gets the empty-URL placeholder.
		return bindWithOptions(authorBean, "", 0, 0, selfieAudio, loadAnimBorder);
    }

	public void clearImages(){
		// Resets the decorations without changing visibility; the avatar image is kept, and
		// clearAvatar is what clears it.
		animBorderView.setImageResource(android.R.color.transparent);
		frameView.setImageResource(android.R.color.transparent);
		medalView.setImageResource(android.R.color.transparent);
		namingView.setImageResource(android.R.color.transparent);
		setAvatarBorder(android.R.color.transparent, 0);
	}

    public void setAvatarSize(int avatarSize) {
        // Resizes only the avatar; the medal's circle radius set in initView keeps the old width.
        ViewUtilsLite.setViewSize(getAvatarView(), avatarSize, avatarSize);
    }

    public void setBorderColor(int borderColor) {
        // Takes effect on the next bind, in applyBorderDecor's no-frame case; a border already
        // drawn is not changed.
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        // Like setBorderColor, this is read only by the next bind that finds no frame.
        this.borderWidth = borderWidth;
    }

    public void showAllViews(){
        medalView.setVisibility(View.VISIBLE);
        animBorderView.setVisibility(View.VISIBLE);
        frameView.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
    }

    public void showAvatarOnly(){
        // namingView keeps its current visibility.
        medalView.setVisibility(View.GONE);
        animBorderView.setVisibility(View.GONE);
        frameView.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
    }

    public void clearAvatar() {
        getAvatarView().setImageResource(android.R.color.transparent);
    }

    public SimpleDraweeView getAvatarView() {
        return avatarView;
    }

    /**
     * 根据控件与头像的高度差调整边框视图的底部边距
     */
    private class MeasureRunnable implements Runnable {
        @Override
        public void run() {
            Context context = getContext();
            if(context == null){
                return;
            }
            if(avatarView.getWidth() != 0 && avatarView.getHeight() != 0){
            	// A quarter of the height gap: a 100 px view with a 60 px avatar gives (100 - 60)
            	// / 2 / 2 = 10.
            	int top = (getHeight() - avatarView.getHeight()) / 2 / 2;
            	int left = 0;
            	ViewUtilsLite.setMargins(frameView, 0, 0, left, top);
            }else {
                // Before layout, the measured sizes are 0, so the heights from the layout params
                // are used instead.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                ViewGroup.LayoutParams avatarLayoutParams = avatarView.getLayoutParams();
                if (layoutParams != null && avatarLayoutParams != null) {
                	//尚未完成布局时按布局参数计算
					int top = (layoutParams.height - avatarLayoutParams.height) / 2 / 2;
					int left = 0;
					ViewUtilsLite.setMargins(frameView, 0, 0, left, top);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // getHandler() is null when the view is not attached; otherwise any posted measureRunnable
        // is dropped.
        if(getHandler()!= null){
            getHandler().removeCallbacks(measureRunnable);
        }
        super.onDetachedFromWindow();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // When the view measures exactly the avatar's size, or medals are disabled, the frame
        // margin is reset and the animated border hidden until a bind makes it visible again.
        if ((height == avatarView.getMeasuredHeight() && width == avatarView.getMeasuredWidth()) || !medalEnabled) {
            ViewUtilsLite.setMargins(frameView, 0, 0, 0, 0);
            animBorderView.setVisibility(INVISIBLE);
        }
    }

    public void hideMedal() {
        medalView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every touch, so child views never receive events and all touches go to this
        // view's onTouchEvent.
        return true;
    }
}
