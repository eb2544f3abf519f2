/*
 * Holds eight boolean playback flags with plain getters and setters; the constructor calls
 * reset_state, so every flag starts false. AwesomePlayer reads and writes the prepared, error and
 * complete flags from its callbacks and control methods.
 */
package com.ixnovia.player;

class MediaState {

	private boolean m_isSendNetErr = false;
	private boolean m_isSendErrMsg = false;
	private boolean m_isSendPrepareMsg = false;
	private boolean m_isPlaySuccess = false;
	private boolean m_isComplete = false;
	private boolean m_isPrepare = false;
	private boolean m_isErr = false;
	private boolean m_isStop = false;

	MediaState() {
		reset_state();
	}

	/**
	 * Clears the error flag as well, so after AwesomePlayer's stop, reset or release an earlier
	 * failure no longer blocks calls. Prepared also goes back to false.
	 */
	public void reset_state() {
		m_isSendNetErr = false;
		m_isSendErrMsg = false;
		m_isSendPrepareMsg = false;
		m_isPlaySuccess = false;
		m_isComplete = false;
		m_isPrepare = false;
		m_isErr = false;
		m_isStop = false;

	}

	public boolean stx_is_stop() {
		return m_isStop;
	}

	public void stx_set_stop(boolean i_bStop) {
		m_isStop = i_bStop;
	}

	public boolean stx_is_send_net_err() {
		return m_isSendNetErr;
	}

	public void stx_set_send_net_err(boolean i_bSendNetErr) {
		m_isSendNetErr = i_bSendNetErr;
	}

	public boolean stx_is_send_err() {
		return m_isSendErrMsg;
	}

	public void stx_set_send_err(boolean i_bSendErr) {
		m_isSendErrMsg = i_bSendErr;
	}

	public boolean stx_is_send_prepare() {
		return m_isSendPrepareMsg;
	}

	public void stx_set_send_prepare(boolean i_bSendPrepare) {
		m_isSendPrepareMsg = i_bSendPrepare;
	}

	public boolean stx_is_complete() {
		return m_isComplete;
	}

	public void stx_set_complete(boolean i_bComplete) {
		m_isComplete = i_bComplete;
	}

	public boolean stx_is_play_succ() {
		return m_isPlaySuccess;
	}

	public void stx_set_play_succ(boolean i_bIsPlaySucc) {
		m_isPlaySuccess = i_bIsPlaySucc;
	}

	public boolean stx_is_prepare() {
		return m_isPrepare;
	}

	public void stx_set_prepare(boolean i_bPrepare) {
		m_isPrepare = i_bPrepare;
	}

	public boolean stx_is_err() {
		return m_isErr;
	}

	/**
	 * Set to true by AwesomePlayer's failed init, send_err and onErrProc; cleared by reset_state
	 * or an explicit false.
	 */
	public void stx_set_err(boolean i_bErr) {
		m_isErr = i_bErr;
	}

}
