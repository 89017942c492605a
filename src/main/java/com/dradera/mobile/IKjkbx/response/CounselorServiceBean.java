package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

/**
 * The nested record is a Serializable inner class.
 */
public class CounselorServiceBean implements Serializable {
	public List<ServiceRecordBean> serviceRecords;
    public class ServiceRecordBean implements Serializable {
		public String ServiceDate;
		public String Remark;
		public int ServiceType;
	}
}
