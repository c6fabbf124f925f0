/*
 * When an animation it listens to ends, sets the bookmark list's bottom padding to the fragment's
 * slideDistance, reading both from the fragment at that moment.
 */
package com.miterix.browser.activity.hisfav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画结束后恢复书签列表的底部内边距
 */
class BookmarkPaddingListener extends AnimatorListenerAdapter {
    final BookmarkFragment bookmarkFragment;

    BookmarkPaddingListener(BookmarkFragment bookmarkFragment) {
        this.bookmarkFragment = bookmarkFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        bookmarkFragment.recyclerView.setPadding(0, 0, 0, bookmarkFragment.slideDistance);
    }
}
