// Stand-in for JiaoZi video player's standard view.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing here, unlike JiaoZi's standard player, which adds a title and thumbnail.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {
    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
