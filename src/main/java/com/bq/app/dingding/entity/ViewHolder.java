/*
 * Keeps references to the widgets of one inflated layout, so name, sex icon, age, school,
 * introduction, avatar and checkbox can be filled without looking each view up again. Each field
 * carries an xUtils @ViewInject id, and the fields are filled only when the holder is injected
 * against an inflated view. Before that, every field is null.
 */
package com.bq.app.dingding.entity;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bq.app.dingding.R;
import com.bq.app.dingding.util.yuanBitmap.RoundAngleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewHolder {
		/**
		 * The R.id values in these annotations must exist in the layout passed to injection, or
		 * the lookup has no view to assign.
		 */
		@ViewInject(R.id.tv_catalog)
	    private TextView tv_catalog;
		@ViewInject(R.id.tv_user_name)
	    private TextView tv_user_name;
		@ViewInject(R.id.iv_user_sex)
        private ImageView iv_user_sex;
		@ViewInject(R.id.tv_user_age)
        private TextView tv_user_age;//年龄
		@ViewInject(R.id.tv_user_school)
        private TextView tv_user_school;//学校信息 
		@ViewInject(R.id.tv_user_introduction)
        private TextView tv_user_introduction;//个人简要介绍
		/**
		 * Typed as RoundAngleImageView, so the layout's iv_user_pic element must be that class or
		 * a subclass for the injected assignment to succeed.
		 */
		@ViewInject(R.id.iv_user_pic)
        private RoundAngleImageView iv_user_pic;
		@ViewInject(R.id.cb_checkBox)
		private CheckBox cb_checkBox;
		@ViewInject(R.id.holder)
		private ViewGroup holder;
		/**
		 * The setters let code assign views by hand, which replaces whatever injection stored.
		 */
		public RoundAngleImageView getIv_user_pic() {
			return iv_user_pic;
		}
		public void setIv_user_pic(RoundAngleImageView iv_user_pic) {
			this.iv_user_pic = iv_user_pic;
		}
		public TextView getTv_catalog() {
			return tv_catalog;
		}
		public void setTv_catalog(TextView tv_catalog) {
			this.tv_catalog = tv_catalog;
		}
		public TextView getTv_user_name() {
			return tv_user_name;
		}
		public void setTv_user_name(TextView tv_user_name) {
			this.tv_user_name = tv_user_name;
		}
		public ImageView getIv_user_sex() {
			return iv_user_sex;
		}
		public void setIv_user_sex(ImageView iv_user_sex) {
			this.iv_user_sex = iv_user_sex;
		}
		public TextView getTv_user_age() {
			return tv_user_age;
		}
		public void setTv_user_age(TextView tv_user_age) {
			this.tv_user_age = tv_user_age;
		}
		public TextView getTv_user_school() {
			return tv_user_school;
		}
		public void setTv_user_school(TextView tv_user_school) {
			this.tv_user_school = tv_user_school;
		}
		public TextView getTv_user_introduction() {
			return tv_user_introduction;
		}
		public void setTv_user_introduction(TextView tv_user_introduction) {
			this.tv_user_introduction = tv_user_introduction;
		}
		public CheckBox getCb_checkBox() {
			return cb_checkBox;
		}
		public void setCb_checkBox(CheckBox cb_checkBox) {
			this.cb_checkBox = cb_checkBox;
		}
		public ViewGroup getHolder() {
			return holder;
		}
		public void setHolder(ViewGroup holder) {
			this.holder = holder;
		}
	   
	}
