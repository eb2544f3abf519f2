package com.qihoo.xstmcrack.httpservices;

import android.content.Context;

import com.qihoo.xstmcrack.XstmInfo;

/**
 * Resolves an xstm address: the resolver answers with the stream's xstm description, handed on
 * as a XstmInfo (never null).
 */
public class XstmRequest extends XstmBaseRequest {

	public XstmRequest(Context context) {
		super(context);
	}

	@Override
	protected Object doInBackground(Object... params) {
		buildFromUrl((String) params[0]);
		return XstmInfo.generateXstmInfo(requestGetResult());
	}
}
