/*
 * Holds a hashtag; unlike the SDK's, not Parcelable.
 */
package com.facebook.share.model;

/** Stand-in for the sign-in SDK's share hashtag. */
public class ShareHashtag {
	private final String hashtag;

	private ShareHashtag(String hashtag) {
		this.hashtag = hashtag;
	}

	public String getHashtag() {
		return hashtag;
	}

	public static class Builder {
		private String hashtag;

		public Builder setHashtag(String hashtag) {
			this.hashtag = hashtag;
			return this;
		}

		public ShareHashtag build() {
			return new ShareHashtag(hashtag);
		}
	}
}
