package com.zaltavio.eprint;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loads a font from the assets and sets it on every TextView of a screen.
 */
public class CUbahHuruf {
	private final Typeface huruf;

	public CUbahHuruf(AssetManager assets, String path) {
		huruf = Typeface.createFromAsset(assets, path);
	}

	/**
	 * Walks the view tree depth first. Every ViewGroup is searched in turn, so a TextView nested
	 * at any depth gets the font.
	 */
	public void replaceFonts(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				replaceFonts((ViewGroup) child);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(huruf);
			}
		}
	}
}
