// Stand-in for the Facebook SDK 3 LoginButton (not the real SDK): a plain button, since no
// Facebook login can be reached here.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
