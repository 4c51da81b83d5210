package com.jalvera.siruibeauty.net;

import com.jalvera.siruibeauty.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SRequestParams extends RequestParams {
    /**
     * url is a string resource id appended to the url_index resource.
     */
    public SRequestParams(int url){
        setUri(x.app().getString(R.string.url_index)+ x.app().getString(url));
    }
}
