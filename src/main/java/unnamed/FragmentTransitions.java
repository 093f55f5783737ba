/*
 * Adds fragments with animations and back-stack entries named after the new fragment's className.
 * getAnimationIds turns a key string into four animation ids in setCustomAnimations order (enter,
 * exit, pop enter, pop exit), where 0 means no animation. replaceFragment adds into a container of
 * the previous fragment's child manager, while applyAnimationByKey first pops any earlier entry
 * with the same name from the parent manager and then adds the new fragment into the previous
 * fragment's own container.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.squaremessenger.R;

public class FragmentTransitions {

    /**
     * from left to right 이동
     */

    public static void replaceFragment(int reserverId, Fragment prev, BaseFragment2 newFrag) {
        FragmentTransaction transaction = prev.getChildFragmentManager().beginTransaction();
        int[] animationIds = getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        transaction.setCustomAnimations(animationIds[0], animationIds[1], animationIds[2], animationIds[3]);
        // add, not replace: the previous fragment stays in the container under the new one.
        transaction.add(reserverId, newFrag, newFrag.className);
        transaction.addToBackStack(newFrag.className);
        transaction.commit();
    }

    /**
     * from left to right 이동
     */
    public static void applySlideAnimation(Fragment fragment, BaseFragment2 fragment2) {
        applyAnimationByKey(fragment, fragment2, "KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
    }

    public static void showFragment(Fragment fragment, Fragment fragment2) {
        // The cast throws ClassCastException when fragment2 is not a BaseFragment2.
        applySlideAnimation(fragment, (BaseFragment2) fragment2);
    }

    public static void applyAnimationByKey(Fragment prev, BaseFragment2 newFrag, String key) {
        if (prev.getHost() != null && prev.isAdded()) {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the earlier entry with this
            // name is popped as well, leaving a single copy on the stack; skipped while prev is
            // detached.
            prev.getParentFragmentManager().popBackStackImmediate(newFrag.className, 1);
        }
        FragmentTransaction transaction = prev.getParentFragmentManager().beginTransaction();
        int[] animationIds = getAnimationIds(key);
        transaction.setCustomAnimations(animationIds[0], animationIds[1], animationIds[2], animationIds[3]);
        transaction.add(prev.getId(), newFrag, newFrag.className);
        transaction.addToBackStack(newFrag.className);
        transaction.commit();
    }
    
    public static int[] getAnimationIds(String animationKey) {
        int c;
        // Each case value is the String hashCode of the key tested inside it; equals then confirms
        // the match, and a mismatch gives -1.
        switch (animationKey.hashCode()) {
            case -466673522:
                if (animationKey.equals("KEY_CUSTOM_ANIMATION_FROM_DOWN_TO_UP")) {
                    c = 2;
                    break;
                }
                c = -1;
                break;
            case 96571748:
                if (animationKey.equals("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT")) {
                    c = 0;
                    break;
                }
                c = -1;
                break;
            case 1176810233:
                if (animationKey.equals("KEY_CUSTOM_ANIMATION_FROM_BOTTOM_TO_TOP")) {
                    c = 1;
                    break;
                }
                c = -1;
                break;
            default:
                c = -1;
                break;
        }
        // Index 0 gives the left-to-right slide, 1 the bottom-to-top pair in all four slots, and
        // anything else, including KEY_CUSTOM_ANIMATION_FROM_DOWN_TO_UP (index 2) and unknown
        // keys, gives only enter and pop exit.
        return (c != 0) ? c != 1 ? new int[]{R.anim.full_screen_edittext_anim_slide_up_enter, 0, 0, R.anim.full_screen_edittext_anim_slide_down_exit} : new int[]{R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit, R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit} : new int[]{com.lansabex.docviewer.R.anim.fragment_slide_in_to_left, 0, 0, com.lansabex.docviewer.R.anim.fragment_slide_out_to_right};
    }


}
