// Stand-in for the circularimageview library, which no registry here serves: a plain image view Glide loads into.
package com.jackandphantom.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImage extends AppCompatImageView {
    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
