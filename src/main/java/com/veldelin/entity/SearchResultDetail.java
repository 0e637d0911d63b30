/*
 * Holds detailed search results in asServiceCategoryDTOs.list, along with caller flags and paging
 * text. All fields are public with no methods. The nested classes are inner, so each needs an
 * enclosing instance.
 */
package com.veldelin.entity;

import java.util.ArrayList;

public class SearchResultDetail {

    public boolean isVisitOrganizationAdmin;
    public boolean isStaff;
    /**
     * Both totalQuery and page are Strings, so paging arithmetic needs parsing first.
     */
    public String totalQuery;
    public String page;
    public AsServiceCategoryDTOs asServiceCategoryDTOs;

    public class AsServiceCategoryDTOs {
        public ArrayList<detail> list;

        /**
         * The lowercase name detail is the real class name and must be used as written.
         */
        public class detail {
            public String id;
            public String contentCount;
            public String coursePhotoUrl;
            public String title;
            public String courseType;
            public String serviceType;
            /**
             * The coupon rate, rank, counts, discount and price below are Strings, not numbers.
             */
            public String maxCouponRate;
            public String orgRank;
            public String userName;
            public String serviceId;
            public boolean isExternalLink;
            public boolean isPackage;
            public boolean showStudy;
            public boolean enabled;
            public boolean canModify;
            public boolean canDelete;
            public boolean agented;
            public String playCount;
            public String discount;
            public String price;
            public boolean isSaleOnline;
            public boolean onlineStatus;
            public String introduce;
            /**
             * A boolean flag, unlike the String introduce above it.
             */
            public boolean shortIntroduce;
            public String accountPhotoUrl;
        }
    }
}
