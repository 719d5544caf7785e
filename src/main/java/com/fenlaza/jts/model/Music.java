/*
 * Describes one audio track that can travel between Android components as a Parcel. Two tracks are
 * equal when both name and path match, with null equal only to null. hashCode combines the same
 * two fields, so it stays consistent with equals. Unlike Device, the isClick flag is written and
 * read too, so it survives the parcel round trip.
 */
package com.fenlaza.jts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Music implements Parcelable {
    public String name = ""; // 歌名
    public String path = ""; // 路径
    public String artist = ""; // 艺术家 歌手
    public int albumId = 0; //专辑 id
    // 歌曲长度
    public int duration = 0;

    public int isClick = 0;


    public Music() {
    }

    /**
     * Leaves artist empty and albumId and duration at 0. Only name and path, the fields equals
     * uses, are set.
     */
    public Music(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public Music(String name, String path, int isClick) {
        this.name = name;
        this.path = path;
        this.isClick = isClick;
    }

    /**
     * Sets every track field except isClick, which stays 0.
     */
    public Music(String name, String path, String artist, int albumId, int duration) {
        this.name = name;
        this.path = path;
        this.artist = artist;
        this.albumId = albumId;
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        Music music = null;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            music = (Music) obj;
            // A name mismatch returns false at once. Only when the names match does path decide
            // the result.
            if (name == null) {
                if (music.name != null)
                    return false;
            } else if (!name.equals(music.name))
                return false;
            if (path == null) {
                if (music.path != null) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                if (path.equals(music.path)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int hash = 31;
        // Example: with both fields null this gives (31 + 0) * 31 + 0 = 961. Tracks with equal
        // name and path always get the same hash.
        hash = (hash + ((name == null) ? 0 : name.hashCode())) * 31 + ((path == null) ? 0 : path.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "Music{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", artist='" + artist + '\'' +
                ", albumId='" + albumId + '\'' +
                ", duration=" + duration +
                ", isClick=" + isClick +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(artist);
        dest.writeInt(albumId);
        dest.writeInt(duration);
        dest.writeInt(isClick);
    }

    public static final Creator CREATOR = new Creator() {
        // Six reads in the order writeToParcel writes: three strings, then albumId, duration and
        // isClick.
        public Music createFromParcel(Parcel source) {
            Music music = new Music();
            music.name = source.readString();
            music.path = source.readString();
            music.artist = source.readString();
            music.albumId = source.readInt();
            music.duration = source.readInt();
            music.isClick = source.readInt();
            return music;
        }

        public Music[] newArray(int size) {
            return null;
        }
    };


}
