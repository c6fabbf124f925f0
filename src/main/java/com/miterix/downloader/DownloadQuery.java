package com.miterix.downloader;

/**
 * A request for the download list. It selects every stored task; the list comes back, newest
 * first, with this query to DownloadListCallback.onDownloadListLoaded.
 */
public class DownloadQuery {
}
