/*
 * Fills LyricView's hooks. onLineChanged works out the role of each new current line and reports
 * only real changes. colorFor picks a colour by role and dims lines other than the current one.
 * onDraw overlays the current singer's picture. Nothing of this applies until setIsChorus(true).
 */
package com.obtalin.songlyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Lyric lines coloured by who sings them, telling the listener when the singer changes: role 0
 * both, 1 the user, 2 the partner. The creator sings flag 1, the one who joins flag 2.
 */
public class ChorusLyricView extends LyricView {
    public interface OnRoleChangeListener {
        void onRoleChanged(int role);
    }

    public boolean isChorus;
    public boolean isCreateChorus;
    /**
     * Starts at -1, a value roleOf never returns, so the first line reached always fires a
     * notification.
     */
    public int role = -1;
    public OnRoleChangeListener roleListener;
    public Bitmap meBitmap;
    public Bitmap otherBitmap;

    public ChorusLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsChorus(boolean chorus) {
        isChorus = chorus;
        invalidate();
    }

    public void setIsCreateChorus(boolean create) {
        isCreateChorus = create;
    }

    public void setOnRoleChangeListener(OnRoleChangeListener listener) {
        roleListener = listener;
    }

    public void setMeBitmap(Bitmap bitmap) {
        meBitmap = bitmap;
        invalidate();
    }

    public void setOtherBitmap(Bitmap bitmap) {
        otherBitmap = bitmap;
        invalidate();
    }

    public int roleOf(int index) {
        int flag = sentences.get(index).flag;
        // Example: for the creator, flag 1 gives 1 (the user) and flag 2 gives 2; for a joiner,
        // flag 2 gives 1 and flag 1 gives 2. Flag 0 is always 0.
        return flag == 0 ? 0 : (flag == (isCreateChorus ? 1 : 2) ? 1 : 2);
    }

    @Override
    public void onLineChanged(int index) {
        if (isChorus && index >= 0) {
            int newRole = roleOf(index);
            if (newRole != role) {
                role = newRole;
                if (roleListener != null) {
                    roleListener.onRoleChanged(newRole);
                }
            }
        }
    }

    @Override
    public int colorFor(int index) {
        if (!isChorus) {
            return super.colorFor(index);
        }
        int role = roleOf(index);
        // Traced through, flag 1 lines always get the first colour and flag 2 lines always get the
        // second, whichever side is viewing. For example, a joiner's flag 1 line has role 2, and
        // (false)==false picks the first colour.
        int color = role == 0 ? 0xFFAB47BC : (role == 1) == isCreateChorus ? 0xFFE53935 : 0xFF1E88E5;
        // Other lines keep their RGB but get alpha 0x99, about 60% opacity.
        return index == currentIndex ? color : (color & 0x00FFFFFF) | 0x99000000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Role 2 shows the partner's picture; roles 0, 1 and the initial -1 show the user's.
        Bitmap singer = role == 2 ? otherBitmap : meBitmap;
        if (isChorus && currentIndex >= 0 && singer != null) {
            // Drawn at the left edge with its bottom at the view's vertical centre.
            canvas.drawBitmap(singer, 0, getHeight() / 2f - singer.getHeight(), null);
        }
    }
}
