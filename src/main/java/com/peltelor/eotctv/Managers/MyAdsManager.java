/*
 * Fetches one random ad for an ad unit over HTTP GET, turns the JSON result object into a MyAds,
 * with a Gallery when one is attached, and reports it through the listener's onAdLoaded or
 * onFailed. logAdClick sends a separate GET recording a click and only logs the reply. Both build
 * their query string into the URL and pass an empty parameter list to RequestServices.
 */
package com.peltelor.eotctv.Managers;

import android.content.Context;
import android.util.Log;

import com.peltelor.eotctv.Models.Gallery;
import com.peltelor.eotctv.Models.MyAds;
import com.peltelor.eotctv.Resource.PrefManager;
import com.peltelor.eotctv.Services.RequestCallBack;
import com.peltelor.eotctv.Services.RequestServices;

import java.util.ArrayList;

import kotlin.Pair;

import org.json.JSONObject;

public class MyAdsManager {
    private Context context;
    private PrefManager prefManager;

    public MyAdsManager(Context context) {
        this.context = context;
        prefManager = new PrefManager(this.context);
    }

    /**
     * If starting the request throws, the outer catch drops the exception without telling the
     * listener.
     */
    public void getAds(final MyAds.MyAdsListener myAdCallBack,String adUnitId){
        try{
            // Left empty; the ad unit goes in the query string instead.
            final ArrayList<Pair<String,String>> datas = new ArrayList<>();
            String url = "http://api.adserver.example/api/ad/random?ad_unit_id="+adUnitId;
            Log.i("MyAdsTest","Sending api = "+url);
            new RequestServices(datas,url).sendGetRequest(new RequestCallBack() {
                @Override
                public void successCallback(String response) {
                    Log.i("MyAdsTest",response);
                    try{

                        MyAds adsItem = new MyAds();
                        JSONObject jResponse = new JSONObject(response);
                        // A missing or null result means the server had no ad, reported as
                        // onFailed with "No Data From Server".
                        if(!jResponse.isNull("result")){
                            JSONObject j = jResponse.getJSONObject("result");

                            // The id is required: getInt throws if it is absent, and the catch
                            // below turns that into onFailed, so no ad is delivered. For example
                            // id 42 becomes "42".
                            adsItem.setId(""+j.getInt("id"));
                            // The remaining fields are optional; isNull is also true for absent
                            // keys, so missing ones stay at their MyAds defaults.
                            if(!j.isNull("title"))
                            adsItem.setTitle(j.getString("title"));
                            if(!j.isNull("description"))
                            adsItem.setDescription(j.getString("description"));
                            if(!j.isNull("link_url"))
                            adsItem.setLink_url(j.getString("link_url"));
                            if(!j.isNull("open_type"))
                            adsItem.setType(j.getString("open_type"));
                            if(!j.isNull("status"))
                            adsItem.setStatus(j.getString("status"));
                            if(!j.isNull("priority"))
                            adsItem.setPriority(j.getString("priority"));

                            String galleryId = "";
                            if(!j.isNull("gallery_id"))
                                galleryId = j.getString("gallery_id");

                            // A gallery is attached only when gallery_id is non-empty and a
                            // gallery object is present; a gallery without an id throws and fails
                            // the whole ad.
                            if(!galleryId.equals("")) {
                                if (!j.isNull("gallery")) {
                                    JSONObject g = j.getJSONObject("gallery");
                                    Gallery gallery = new Gallery();
                                    gallery.setId(g.getInt("id"));
                                    // The server's image paths carry no host, so the API origin is
                                    // prepended to both.
                                    gallery.setImg_url("http://api.adserver.example" + g.getString("img_url"));
                                    gallery.setThumbnail_url("http://api.adserver.example" + g.getString("thumbnail_url"));
                                    adsItem.setGallery(gallery);
                                }
                            }
                            // An exception thrown by the listener here is also caught below and
                            // followed by onFailed.
                            myAdCallBack.onAdLoaded(adsItem);

                        }else{
                            myAdCallBack.onFailed("No Data From Server");
                        }
                    }catch (Exception e){
                        Log.i("Error:",e.getMessage());
                        myAdCallBack.onFailed(e.getMessage());
                    }
                }

                @Override
                public void failedCallback(String response) {
                    Log.i("MyAdsTest:","Error  "+response);
                    // Transport failures pass the response text straight to onFailed.
                    myAdCallBack.onFailed(response);
                }
            });
        }catch (Exception e){}


    }
    /**
     * The reply is only logged; nothing is reported back to the caller.
     */
    public void logAdClick(String adId,String adUnitId){
        try{
            final ArrayList<Pair<String,String>> datas = new ArrayList<>();
            // adId and adUnitId go into the query string exactly as given.
            String url = "http://api.adserver.example/api/ad/click?ad_unit_id="+adUnitId+"&ad_id="+adId;
            new RequestServices(datas,url).sendGetRequest(new RequestCallBack() {
                @Override
                public void successCallback(String response) {
                    Log.i("MyAdsClick:",response);
                }

                @Override
                public void failedCallback(String response) {
                    Log.i("MyAdsTest:","Error  "+response);
                }
            });
        }catch (Exception e){}


    }
}
