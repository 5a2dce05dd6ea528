/*
 * Holds one photo entry of a user as a serializable bean, with every value kept as text. It stores
 * the owner id, full-size and thumbnail paths, three quality flags, the opj/tpj/thpj/fpj fields
 * also found in User, a face value, a creation date and the image id. The two filling constructors
 * differ only in whether the three flags are set; everything else is plain get and set.
 */
package com.bq.app.dingding.entity;

import java.io.Serializable;

/**
 * 描述：用户照片信息
 * 
 */
public class UserImage implements Serializable{
	
	private String puser_id;
	private String imgurl;//图片路径（大图）
	private String littleimg;//缩略图
	private String jpsh;//精品
	private String ypsh;//优品
	private String tpsh;//劣品
	private String opj;
	private String tpj;
	private String thpj;
	private String fpj;
	private String face;
	private String createdate;
	private String image_id;
	
	
	/**
	 * Sets every field, including jpsh, ypsh and tpsh.
	 */
	public UserImage(String puser_id, String imgurl, String littleimg,
			String jpsh, String ypsh, String tpsh, String opj, String tpj,
			String thpj, String fpj, String face, String createdate,
			String image_id) {
		super();
		this.puser_id = puser_id;
		this.imgurl = imgurl;
		this.littleimg = littleimg;
		this.jpsh = jpsh;
		this.ypsh = ypsh;
		this.tpsh = tpsh;
		this.opj = opj;
		this.tpj = tpj;
		this.thpj = thpj;
		this.fpj = fpj;
		this.face = face;
		this.createdate = createdate;
		this.image_id = image_id;
	}
	
	
	/**
	 * Leaves jpsh, ypsh and tpsh null, so code reading those flags from an image built here must
	 * handle null.
	 */
	public UserImage(String puser_id, String imgurl, String littleimg,
			String opj, String tpj, String thpj, String fpj, String face,
			String createdate, String image_id) {
		super();
		this.puser_id = puser_id;
		this.imgurl = imgurl;
		this.littleimg = littleimg;
		this.opj = opj;
		this.tpj = tpj;
		this.thpj = thpj;
		this.fpj = fpj;
		this.face = face;
		this.createdate = createdate;
		this.image_id = image_id;
	}


	/**
	 * Leaves every field null so the instance can be filled field by field through the setters.
	 */
	public UserImage() {
	}
	public String getImage_id() {
		return image_id;
	}
	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}
	public String getPuser_id() {
		return puser_id;
	}
	public void setPuser_id(String puser_id) {
		this.puser_id = puser_id;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getLittleimg() {
		return littleimg;
	}
	public void setLittleimg(String littleimg) {
		this.littleimg = littleimg;
	}
	public String getJpsh() {
		return jpsh;
	}
	public void setJpsh(String jpsh) {
		this.jpsh = jpsh;
	}
	public String getYpsh() {
		return ypsh;
	}
	public void setYpsh(String ypsh) {
		this.ypsh = ypsh;
	}
	public String getTpsh() {
		return tpsh;
	}
	public void setTpsh(String tpsh) {
		this.tpsh = tpsh;
	}
	public String getOpj() {
		return opj;
	}
	public void setOpj(String opj) {
		this.opj = opj;
	}
	public String getTpj() {
		return tpj;
	}
	public void setTpj(String tpj) {
		this.tpj = tpj;
	}
	public String getThpj() {
		return thpj;
	}
	public void setThpj(String thpj) {
		this.thpj = thpj;
	}
	public String getFpj() {
		return fpj;
	}
	public void setFpj(String fpj) {
		this.fpj = fpj;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	/**
	 * createdate is stored as text with no format imposed here, so any ordering by date depends on
	 * how callers formatted the string.
	 */
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

}
