package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

/**
 * The nested record is an inner class and not Serializable.
 */
public class CounselorServiceBean implements Serializable {
	public List<ServiceRecordBean> serviceRecords;
    public class ServiceRecordBean {
		public String ServiceDate;
		public String Remark;
		public int ServiceType;
	}
}
