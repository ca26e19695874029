/*
 * Builds full-screen pages for a ViewPager, one page per image file path. Each page inflates its
 * own view, decodes the file into it and adds it to the container. That view is also returned as
 * the page's key, which is why isViewFromObject compares by identity and destroyItem removes the
 * key directly.
 */
package com.fenvario.trollsbook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.fenvario.trollsbook.R;

import java.util.List;

public class FullScreenAdapter_trollsbook extends PagerAdapter {
    Context context;
    List<String> stringList;
    /**
     * Overwritten by every instantiateItem call, so it holds the image of the page created most
     * recently, which need not be the visible one.
     */
    ImageView img_full_screen;

    public FullScreenAdapter_trollsbook(Context context, List<String> stringList) {
        this.context = context;
        this.stringList = stringList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view  = LayoutInflater.from(context).inflate(R.layout.item_fullscreen_image, container,false);
        img_full_screen = view.findViewById(R.id.img_full_screen);
        Bitmap bitmap = BitmapFactory.decodeFile(stringList.get(position));
        img_full_screen.setImageBitmap(bitmap);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return stringList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
