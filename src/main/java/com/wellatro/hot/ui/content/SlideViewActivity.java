/*
 * Shows the images of the "news" extra one at a time, starting at the "index" extra (0 if absent).
 * Each tap advances one image and wraps from the last back to the first.
 */
package com.wellatro.hot.ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.hot.ui.HipuBaseActivity;

import java.util.LinkedList;

import unnamed.ImageLoader;
import unnamed.News;

/** The article's images one at a time from extra index; a tap shows the next. */
public class SlideViewActivity extends HipuBaseActivity implements View.OnClickListener {
	LinkedList images;
	int index;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		setContentView(imageView);
		imageView.setOnClickListener(this);
		images = ((News) getIntent().getSerializableExtra("news")).images;
		index = getIntent().getIntExtra("index", 0);
		show();
	}

	public void onClick(View v) {
		// With 3 images, successive taps move the index 0, 1, 2, 0.
		index = (index + 1) % images.size();
		show();
	}

	void show() {
		ImageLoader.getInstance().load(imageView, (String) images.get(index), 1);
	}
}
