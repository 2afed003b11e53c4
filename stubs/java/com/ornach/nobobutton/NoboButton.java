// Stand-in for the NoboButton library, which no registry here serves: a plain button the layouts use.
package com.ornach.nobobutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class NoboButton extends AppCompatButton {
    public NoboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
