package com.TeldeLin.entity;

import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.DownloadData;

/** A saved download: its DownloadData and the hash of its URL it is stored under. */
public class DownloadTask {

	private DownloadData data;
	private String hashCode;

	/** The stored bytes as DownloadData, null if they don't parse. */
	public DownloadData parseData(byte[] bytes) {
		try {
			return DownloadData.parseFrom(bytes);
		} catch (InvalidProtocolBufferException e) {
			return null;
		}
	}

	public void setData(DownloadData data) {
		this.data = data;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}
}
