/*
 * Holds a list of IDC entries, each with a short code, URL and full name, plus a success flag, id
 * and a separate recommended URL, alongside six integer IDC type codes. Nothing here chooses an
 * entry, and recIdcUrl is stored independently of the list.
 */
package com.veldelin.entity;

import java.util.List;

public class IDCParams {
    /**
     * Codes run from 1 to 6; they are static ints while IDCBean.idc is a String, so matching one
     * against the other needs a conversion.
     */
    public static int AS_BGP_IDC = 1;
    public static int AS_CNC_IDC = 2;
    public static int AS_TEL_IDC = 3;
    public static int AS_CMCC_IDC = 4;
    public static int AS_EDU_IDC = 5;
    public static int AS_OTHER_IDC = 6;


    private boolean success;
    private int id;
    private List<IDCBean> idcBeanList;
    private String recIdcUrl;

    public String getRecIdcUrl() {
        return recIdcUrl;
    }

    public void setRecIdcUrl(String recIdcUrl) {
        this.recIdcUrl = recIdcUrl;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<IDCBean> getIdcBeanList() {
        return idcBeanList;
    }

    public void setIdcBeanList(List<IDCBean> idcBeanList) {
        this.idcBeanList = idcBeanList;
    }

    /**
     * Static nested, so entries can be built without an IDCParams instance.
     */
    public static class IDCBean {

        private String idc;
        private String idcUrl;
        private String idcFullname;

        public String getIdcFullname() {
            return idcFullname;
        }

        public void setIdcFullname(String idcFullname) {
            this.idcFullname = idcFullname;
        }

        public String getIdcUrl() {
            return idcUrl;
        }

        public void setIdcUrl(String idcUrl) {
            this.idcUrl = idcUrl;
        }

        public String getIdc() {
            return idc;
        }

        public void setIdc(String idc) {
            this.idc = idc;
        }
    }
}
