/*
 * Collects string fields and file parts and turns them into a MultipartEntity. buildEntity writes
 * all string parts first, then each file part. It passes writeEnd only for the file iterated last,
 * so the closing boundary is written once.
 */
package com.dradera.mobile.IKjkbx.net.multipart;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;

public class MultipartParams {
	protected ConcurrentHashMap<String, String> stringParams;
	protected ConcurrentHashMap<String, FileParam> fileParams;
	
	public HttpEntity buildEntity() {
		MultipartEntity entity = null;
		
		// With no file parts it returns null, so params with only strings produce no entity.
		if(fileParams.isEmpty() == false) {
			entity = new MultipartEntity();

            for(Map.Entry<String, String> entry : stringParams.entrySet())
            	entity.addStringPart(entry.getKey(), entry.getValue());
            
            // writend counts the files already written, and fsize is the index of the last one.
            // For example, three files give fsize 2, so only the third closes the body.
            int writend = 0;
            int fsize = fileParams.entrySet().size() - 1;
            for(Map.Entry<String, FileParam> entry : fileParams.entrySet()) {
            	FileParam p = entry.getValue();
            	
            	if(p.stream != null) {
            		if(p.contentType != null) {
    					entity.addStreamPart(entry.getKey(), p.getFileName(), p.stream, p.contentType, writend == fsize);
            		} else {
    					entity.addStreamPart(entry.getKey(), p.getFileName(), p.stream, writend == fsize);
    				}
            	}
            	
            	// A file param that holds both a stream and bytes writes two parts under the same
            	// name.
            	if(p.bytes != null && p.bytes.length > 0) {
    				if(p.contentType != null) {
    					entity.addBytesPart(entry.getKey(), p.getFileName(), p.bytes, p.contentType, writend == fsize);
    				} else {
    					entity.addBytesPart(entry.getKey(), p.getFileName(), p.bytes, writend == fsize);
    				}
    			}
            	
            	writend++;
            }
        }
		
		return entity;
	}
	
	private static class FileParam {
		public String fileName = null;
		public String contentType = null;
        public InputStream stream = null;
        public byte[] bytes = null;
		
		public String getFileName() {
			// Parts without a file name are sent as "nofilename".
			return fileName != null ? fileName : "nofilename";
		}
	}
}
