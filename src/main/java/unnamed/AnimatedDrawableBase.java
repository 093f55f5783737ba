package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * 애니메이션 기능을 포함하는 Drawable 확장 클래스
 */
public abstract class AnimatedDrawableBase extends Drawable implements Animatable {

    /**
     * 현재 애니메이션이 진행중인지 여부를 반환
     */
    public abstract boolean isPlaybackActive();

    /**
     * 특정 프레임으로 이동
     */
    public abstract void setFrameIndex(int frameIndex);
}
