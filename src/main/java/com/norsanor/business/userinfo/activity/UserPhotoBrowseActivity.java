/*
 * Rewrites the intent for the base photo browser before it reads it. Each "USERPHOTOS" entry
 * becomes a CoverUri, using getImgUrl for a Photo and String.valueOf for anything else. An Integer
 * APPOINTEDURI is moved to URI_INDEX so it is read as a position rather than an address. A null
 * list still yields an empty IMAGERNAMEURI list.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valvira.m.matchu.activity.Photo_Browse;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户照片浏览：把"USERPHOTOS"（照片或图片地址）交给照片浏览，"APPOINTEDURI"为要打开的地址或索引
 */
public class UserPhotoBrowseActivity extends Photo_Browse {

    @Override
    protected void onIntent(Intent intent) {
        if (intent != null && intent.hasExtra("USERPHOTOS")) {
            ArrayList<CoverUri> uris = new ArrayList<CoverUri>();
            List<?> photos = (List<?>) intent.getSerializableExtra("USERPHOTOS");
            if (photos != null) {
                for (Object photo : photos) {
                    uris.add(new CoverUri(photo instanceof Photo ? ((Photo) photo).getImgUrl() : String.valueOf(photo), true));
                }
            }
            intent.putExtra(IMAGERNAMEURI, uris);
            Bundle extras = intent.getExtras();
            Object appointed = extras == null ? null : extras.get(APPOINTEDURI);
            if (appointed instanceof Integer) {
                intent.removeExtra(APPOINTEDURI);
                intent.putExtra(URI_INDEX, (Integer) appointed);
            }
        }
        // Runs after the rewrite, so the base class already sees IMAGERNAMEURI and, for an index,
        // URI_INDEX in place.
        super.onIntent(intent);
    }
}
