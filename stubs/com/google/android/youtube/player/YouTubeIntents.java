// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeIntents,
// which no public registry serves. It asks the PackageManager, as the real one does, whether the
// YouTube app handles a play-video intent.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Checks for intents that the YouTube app handles.
 */
public final class YouTubeIntents {

    private YouTubeIntents() {
    }

    public static boolean canResolvePlayVideoIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v="))
                .setPackage("com.google.android.youtube");
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
