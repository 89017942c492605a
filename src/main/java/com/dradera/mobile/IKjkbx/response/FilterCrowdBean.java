/*
 * Describes one scene entry with id, name, code, numeric type, URL and image, plus three SEO text
 * fields for title, keywords and description.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class FilterCrowdBean implements Serializable {

    public int Id;
    public String Name;
    public String SceneCode;
    public int SceneType;
    public String SceneUrl;
    public String SceneImg;
    public String SEOTitle;
    public String SEOKeywords;
    public String SEODescription;
}
