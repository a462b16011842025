/*
 * Serializable set of filter choices. It holds string lists for weight ranges, vehicle lengths,
 * pack types, vehicle types and special tags, plus goods types as id and name pairs.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;
import java.util.List;

public class Selection implements Serializable {

    public List<String> weightRange;
    public List<String> vehicleLong;
    public List<String> packType;
    public List<String> vehicleType;
    public List<GoodsTypeBean> goodsType;
    public List<String> specialTag;

    /**
     * Goods type as an int id with a display name; Serializable so it can travel inside Selection.
     */
    public static class GoodsTypeBean implements Serializable {

        public int goodsTypeId;
        public String goodsTypeName;

        /**
         * Declaring the two-argument constructor removes Java's implicit default one, so this
         * keeps new GoodsTypeBean() available.
         */
        public GoodsTypeBean() {
        }

        /**
         * Builds a ready pair, for example new GoodsTypeBean(3, name), which sets both fields at
         * once.
         */
        public GoodsTypeBean(int goodsTypeId, String goodsTypeName) {
            this.goodsTypeId = goodsTypeId;
            this.goodsTypeName = goodsTypeName;
        }
    }


}
