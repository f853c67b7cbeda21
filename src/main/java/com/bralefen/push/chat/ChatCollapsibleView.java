/*
 * Shows a chat message that collapses to four lines with a toggle button when it is too long, and
 * expands to at most thirty lines when tapped. Callers set the text and available width, then call
 * refresh, which picks a cut index and chooses the collapsed, expanded or plain layout. The
 * expanded flag survives refreshes, so a re-render keeps the user's last choice.
 */
package com.bralefen.push.chat;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.kailin.yohoo.R;

public class ChatCollapsibleView extends LinearLayout {

	private CharSequence text;
	private int collapsedLength;
	private int maxWidth;
	private boolean expanded;
	
	private TextView expandButton;
	private TextView contentView;

	public ChatCollapsibleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * Any newline makes its index the cut, so every message with a line break is treated as
	 * collapsible. Otherwise the line count is the width divided by maxWidth, rounded up. For
	 * example, 1000px at 200px gives 5 lines, so the length is trimmed down from an estimate until
	 * the text fits within four lines.
	 */
	private int measureCutIndex(CharSequence text, int maxWidth) {
		String cText = text.toString();
		if (cText.indexOf("\n") >= 0) {
			return cText.indexOf("\n");
		}
		
		int length = text.length();
		if (maxWidth <= 0) {
			return length;
		}
		TextPaint paint = contentView.getPaint();
		float width = paint.measureText(text, 0, length);
		int lines = (int) (width / maxWidth);
		lines = width % maxWidth == 0 ? lines : lines + 1;
		if (lines > 3) {
			float maxWid = maxWidth * 4f;
			length = Math.min(length, (int) ((length * 5.f) / lines));
			do {
				// 缩短文字直到宽度不超过四行
				width = paint.measureText(text, 0, length--);
			} while (width > maxWid);
		}
		return length;
	}

	private void initViews(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater.from(context).inflate(R.layout.hp, this);
		contentView = findViewById(R.id.a29);
		contentView.setHighlightColor(context.getResources().getColor(com.qihoo.qchat.R.color.color_transparent));

		expandButton = findViewById(R.id.a28);

		expandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expanded) {
					collapse();
				} else {
					expand();
				}
			}
		});
	}

	private void collapse() {
		expanded = false;
		contentView.setText(text);
		contentView.setMaxLines(4);
		expandButton.setText("查看全部 >");
		expandButton.setVisibility(View.VISIBLE);
	}

	private void expand() {
		expanded = true;
		contentView.setText(text);
		contentView.setMaxLines(30);
		expandButton.setText("点击收起 ^");
		expandButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The text must be set before this call, because a null text throws when it is measured.
	 */
	public void refresh() {
		collapsedLength = measureCutIndex(text, maxWidth);
		if (text.length() > collapsedLength) {
			if (expanded) {
				expand();
			} else {
				collapse();
			}
		} else {
			// Short text is shown in full with no button.
			contentView.setText(text);
			contentView.setMaxLines(5);
			expandButton.setVisibility(View.GONE);
		}

	}

	public void setText(CharSequence text) {
		this.text = text;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
}
