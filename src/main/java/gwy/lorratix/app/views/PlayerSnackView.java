/*
 * Builds and shows a long-duration Snackbar from a SnackInfo on demand, optionally with a click
 * action and custom colours. show replaces any Snackbar still on screen before making a new one.
 * SnackInfo and the action must be set first.
 */
package gwy.lorratix.app.views;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import gwy.lorratix.app.R;

public class PlayerSnackView
{

    private Snackbar snackbar;

    private String DEFAULT_ACTION_TEXT_COLOR = "#000003";

    private String DEFAULT_MSG_COLOR = "#ffffff";

    private View.OnClickListener action;

    private SnackInfo info;

    public void setAction(View.OnClickListener action)
    {
        this.action = action;
    }

    public void setSnackInfo(SnackInfo info)
    {
        this.info = info;
    }

    public void show(View v)
    {
        // Without both a SnackInfo and an anchor view nothing is shown, and any Snackbar already
        // on screen is left in place.
        if(info == null || v == null)
        {
            return;
        }

        if(snackbar != null)
        {
            snackbar.dismiss();
        }

        snackbar = Snackbar.make(v,info.msg, Snackbar.LENGTH_LONG);
        initSnackBar(snackbar,info);
        snackbar.show();
    }

    public void dissmiss()
    {
        if(snackbar != null && snackbar.isShown())
        {
            snackbar.dismiss();
        }
    }

    private void initSnackBar(Snackbar snackbar,SnackInfo info)
    {
        if(snackbar == null || info == null)return;

        // An action button appears only when actionUseable is true, a click listener was set, and
        // actionText is non-empty.
        if(info.actionUseable && action != null)
        {
            if(!TextUtils.isEmpty(info.actionText))
            {
                snackbar.setAction(info.actionText,action);
            }

        }

        setSnackColor(snackbar,info);

    }



    private void setSnackColor(Snackbar snackbar,SnackInfo info)
    {
        // An empty msgTextColor returns early, so bgColor and actionTextColor are then ignored as
        // well. Each colour is passed to Color.parseColor, which throws IllegalArgumentException
        // on an unparseable string such as "red1".
        if(snackbar == null || info == null || TextUtils.isEmpty(info.msgTextColor))return;

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout)snackbar.getView();

        if(!TextUtils.isEmpty(info.bgColor))
        {
            layout.setBackgroundColor(Color.parseColor(info.bgColor));
        }


        if(!TextUtils.isEmpty(info.msgTextColor))
        {
            TextView tv = (TextView) layout.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.parseColor(info.msgTextColor));
        }

        if(!TextUtils.isEmpty(info.actionTextColor))
        {

            View v = layout.findViewById(R.id.snackbar_action);
            if(v != null)
            {
                if(v instanceof Button)
                {
                    Button button = (Button)v;
                    button.setTextColor(Color.parseColor(info.actionTextColor));
                    // The action label is set again alongside its colour, so the colour and text
                    // stay in step.
                    button.setText(info.actionText);
                }
                else if(v instanceof TextView)
                {
                    TextView tv = (TextView)v;
                    tv.setTextColor(Color.parseColor(info.actionTextColor));
                    tv.setText(info.actionText);
                }
            }
        }
    }


    /**
     * A non-static inner class, so instances must be created through an existing outer instance,
     * as in snackView.new SnackInfo().
     */
    public class SnackInfo
    {
        public String msg;
        public String bgColor;

        public String msgTextColor;

        public String actionTextColor;

        public String actionText;

        public boolean actionUseable;
    }
}
