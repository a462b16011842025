/*
 * Builds a tree of regions from the regions.json asset with Gson: provinces hold cities, cities
 * hold districts, and districts list places with coordinates. load parses the asset under the
 * class lock and caches the list in a static field, so every later successful call returns that
 * same list. AmapPoiSearchManager walks this tree to match search keywords.
 */
package com.alrorel.driverconsigner.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 省 / 市 / 区三级地区（assets/regions.json），区下带几个地点供本地地点搜索用
 */
public class Region {

    public int id;
    public String name;
    /**
     * Initialised empty so a region whose JSON lacks children or pois still iterates as empty;
     * Gson builds through the default constructor, which runs these initialisers.
     */
    public List<Region> children = new ArrayList<>();
    public List<Poi> pois = new ArrayList<>();

    public static class Poi {
        public String title;
        public String snippet;
        public double lat;
        public double lon;
    }

    private static List<Region> regions;

    /** 全部省份（读取一次后缓存） */
    public static synchronized List<Region> load(Context context) {
        if (regions == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("regions.json"), StandardCharsets.UTF_8)) {
                regions = new Gson().fromJson(reader, new TypeToken<List<Region>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // On a failed read nothing is cached and an empty list comes back, so the next
                // call tries the asset again.
                return new ArrayList<>();
            }
        }
        return regions;
    }

    /**
     * Copies only id and name; children and pois are not carried over.
     */
    public City toCity() {
        City city = new City();
        city.id = id;
        city.name = name;
        return city;
    }
}
