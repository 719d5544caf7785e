/*
 * Loads the album art for one track and shows it on the player's album image. It falls back to the
 * default album icon when no art path is recorded or the file does not decode. playAt posts one of
 * these for each track it shows.
 */
package com.fenlaza.jts.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fenlaza.jts.R;
import com.fenlaza.jts.model.Music;
import com.fenlaza.jts.utils.BleUtils;

class AlbumArtLoader implements Runnable {
    final MusicPlayerFragment fragment;
    final Music music;

    AlbumArtLoader(MusicPlayerFragment musicPlayerFragment, Music music) {
        fragment = musicPlayerFragment;
        this.music = music;
    }

    @Override
    public final void run() {
        String path = fragment.getAlbumArtPath(music.albumId);
        if (TextUtils.isEmpty(path)) {
            fragment.albumImage.setBackgroundResource(R.drawable.ic_music_album_icon);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile yields null when the file is missing or is not a readable image, so the same
        // fallback as an empty path applies.
        if (bitmap == null) {
            fragment.albumImage.setBackgroundResource(R.drawable.ic_music_album_icon);
            return;
        }
        bitmap = BleUtils.roundBitmap(fragment.getActivity(), bitmap);
        fragment.albumImage.setImageBitmap(bitmap);
    }
}
