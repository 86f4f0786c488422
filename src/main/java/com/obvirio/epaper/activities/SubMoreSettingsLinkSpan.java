/*
 * Text span that, when tapped, sets the tapped view's background to fully transparent and sends a
 * fixed SMS through NetworkUtils.sendSms, with the activity as context.
 */
package com.obvirio.epaper.activities;

import android.graphics.Color;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obvirio.epaper.util.NetworkUtils;

/**
 * 用于触发短信订阅
 * <br/>
 *
 */
final class SubMoreSettingsLinkSpan
        extends ClickableSpan {

    private SubMoreSettingsActivity activity;

    SubMoreSettingsLinkSpan(SubMoreSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        widget.setBackgroundColor(Color.parseColor("#00000000")); // 透明的背景色
        NetworkUtils.sendSms(activity, "10086", "KTXSB2");
    }
}
