/*
 * Empty class; ClaimStory's ClaimItemList field holds Option entries instead.
 */
package com.dradera.mobile.IKjkbx.response.projectDetail;

public class ClaimItemList {
}
