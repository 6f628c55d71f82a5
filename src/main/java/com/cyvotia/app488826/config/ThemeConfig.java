/*
 * Holds the theme colors and header-image flag that ConfigLoader parses, and applies them to an
 * activity's title bar. Colors are packed ints from Color.rgb, and cssColor carries the row title
 * color as a CSS color string.
 */
package com.cyvotia.app488826.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app488826.R;

/**
 * Theme config settings for an application
 */
public final class ThemeConfig {

	private int headerBackground;
	private int headerTitleBackground;
	private int sectionHeaderBackground;
	private int rowDescColor;
	private int rowTitleColor;
	private String cssColor;

	private boolean hasHeaderImage;
	private String headerImage;

	/**
	 * Defaults when no config is applied: white header and section header backgrounds, black
	 * title, row and CSS colors, and no header image.
	 */
	public ThemeConfig()
	{
		this.headerBackground = Color.WHITE;
		this.sectionHeaderBackground = Color.WHITE;
		this.headerTitleBackground = Color.BLACK;
		this.rowDescColor = Color.BLACK;
		this.rowTitleColor = Color.BLACK;
		this.cssColor = "#000000";

		this.hasHeaderImage = false;
	}

	public void setHeaderBackground(int headerBG) {
		this.headerBackground = headerBG;
	}

	public void setSectionHeaderBackground(int headerBG) {
		this.sectionHeaderBackground = headerBG;
	}

	public void setHeaderTitleBackground(int headerBG) {
		this.headerTitleBackground = headerBG;
	}

	public int getRowDescColor() {
		return rowDescColor;
	}

	public void setRowDescColor(int rowDescColor) {
		this.rowDescColor = rowDescColor;
	}

	public int getRowTitleColor() {
		return rowTitleColor;
	}

	public void setRowTitleColor(int rowTitleColor) {
		this.rowTitleColor = rowTitleColor;
	}

	public String getCssColor() {
		return cssColor;
	}

	public void setCssColor(String cssColor) {
		this.cssColor = cssColor;
	}

	public void setHasHeaderImage(boolean hasHeaderImage) {
		this.hasHeaderImage = hasHeaderImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	/**
	 * The activity's layout must contain the titletext and titleimage views, or setVisibility
	 * below is called on null. In landscape both views are hidden and the window goes full screen.
	 * In portrait, hasHeaderImage shows the bundled header drawable, not the headerImage string,
	 * and hides the text; otherwise the title text is shown on headerBackground.
	 */
	public void applyTitleBar(Activity activity, String title) {
		TextView titleText = (TextView) activity.findViewById(R.id.titletext);
		ImageView titleImage = (ImageView) activity.findViewById(R.id.titleimage);

		int orientation = activity.getResources().getConfiguration().orientation;

		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			titleImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			if (hasHeaderImage) {
				titleText.setVisibility(View.GONE);
				titleImage.setImageResource(R.drawable.header);
				titleImage.setVisibility(View.VISIBLE);
			}
			else {
				titleImage.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(title);
				titleText.setBackgroundColor(this.headerBackground);
			}
		}
	}

}
