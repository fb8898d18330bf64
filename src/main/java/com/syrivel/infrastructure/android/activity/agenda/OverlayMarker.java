/*
 * Places this layout over a rectangle of a parent view, sized to that rectangle and offset by
 * margins, and removes it again, tracking in a flag whether it is shown. setContentView fills it
 * with inflated content. coverUp detaches it from any earlier parent and attaches it to the new
 * one, so repeated calls move it; hide detaches it.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class OverlayMarker extends LinearLayout {

    private boolean isVisible = false;

    public OverlayMarker(Context context) {
        super(context);
    }

    public void setContentView(int ressourceID) {
        LayoutInflater.from(getContext()).inflate(ressourceID, this);
    }

    public void coverUp(View viewToCover, ViewGroup parentView) {
        // Uses the covered view's position inside its own parent, so it lines up only when
        // parentView shares that coordinate space.
        coverUp(viewToCover.getLeft(), viewToCover.getTop(),
                viewToCover.getWidth(), viewToCover.getHeight(),
                parentView);
    }

    public void coverUp(int left, int top, int width, int height, ViewGroup parentView) {
        ViewGroup.LayoutParams params;
        // Position is given as margins. For any other parent type the plain params carry only the
        // size, so left and top are dropped.
        if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
            frameLayoutParams.gravity = Gravity.NO_GRAVITY;
            frameLayoutParams.leftMargin = left;
            frameLayoutParams.topMargin = top;
            params = frameLayoutParams;
        } else if (parentView instanceof LinearLayout) {
            LinearLayout.LayoutParams linarLayoutParams = new LinearLayout.LayoutParams(width, height);
            linarLayoutParams.gravity = Gravity.NO_GRAVITY;
            linarLayoutParams.setMargins(left, top, 0, 0);
            params = linarLayoutParams;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }

        setLayoutParams(params);
        //se on est déjà child, alors se retirer du parent
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
        // Detaching first is needed because addView rejects a child that still has a parent.
        parentView.addView(this, params);
        isVisible = true;
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
        isVisible = false;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

}
