package com.miterix.music.model;

/**
 * An audio file on disk, known by its path.
 */
public class Song {

	private final String path;

	public Song(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
