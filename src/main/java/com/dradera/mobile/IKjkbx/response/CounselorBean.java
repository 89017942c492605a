/*
 * Describes a user's advisers: the binding time, service days and whether one is bound. For each
 * adviser it holds contact details, ratings, photos, honors and comments.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

public class CounselorBean implements Serializable {

	public String BindTime;

	public int ServiceDays;
	public boolean IsBind; //有无理财顾问
	public List<AdvisersBean> Advisers;

	/**
	 * Non-static inner classes keep a reference to their CounselorBean, so serializing one writes
	 * the enclosing object too, and creating one needs an outer instance.
	 */
	public class AdvisersBean implements Serializable{
		public String No;
		public String Name;
		public boolean Sex;
		public String Tag;
		
		/**
		 * The scores are plain floats, and no range is enforced here.
		 */
		public float SynthesizeScore;
		public float ProfessionalScore;
		public float ResponseSpeedScore;
		public float ServiceAttitudeScore;

		public String ChartUrl;
		public boolean IsOnline; //是否在线
		public String WeiXin;
		public String Tel;
        public int TotalCount;
		public String QQ;
		public String VoiceUrl;
		public String ViewUrl;
		public String ServiceIdea;
		public String InviterLoginName;

		public List<HonorImgsBean> HonorImgs;
        public List<String> PhotoImgs;
        public List<CommentsBean> Comments;
	}
	/**
	 * Comments and honors are Serializable, as they are held in Serializable
	 * AdvisersBean.
	 */
	public class CommentsBean implements Serializable {
		public String Comment;
		public String UserName;
		public String Avatar;
		public String CreateDate;
	}
	public class HonorImgsBean implements Serializable {
		public String Img;
		public String Name;
	}
}
