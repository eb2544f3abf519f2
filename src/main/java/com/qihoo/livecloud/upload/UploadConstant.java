/*
 * Gathers constants shared by the upload code: upload types and request names, result codes, the
 * pieces of a multipart/form-data body, a header name and stage numbers. LiveCloudHttp puts
 * BOUNDARY in its Content-Type header and uses CLIENT_LOG_FOR_360YUNPAN as the prefix of the query
 * value it appends to URLs.
 */
package com.qihoo.livecloud.upload;

public class UploadConstant {

    public static final String TAG = "LiveCloudUpload";

    public static final int UPLOAD_TYPE_BLOCK = 1;

    public static final int UPLOAD_TYPE_FORM = 2;

    public static final String BLOCK_REQUEST = "Object.request";

    public static final String FORM_REQUEST = "Object.upload";

    public static final String DEFAULT_URI = "defaultUri";

    public static final int HTTP_ERROR_401 = 401;

    public static final int DOT_SUCCESS_CODE = 0;

    public static final int DOT_FINISH_BLOCKUPLOAD_BLOCKID = -2;

    public static final int DOT_FINISH_FORMUPLOAD_BLOCKID = -4;

    public static final int DOT_UPLOAD_CANCEL = -999;

    public static final int DOT_UPLOAD_FAILED = -998;

    public static final int DOT_SUCCESS_RESULT_ERR = -997;

    public static final int DOT_READ_FILE_FAILED = -996;

    public static final String CLIENT_LOG_FOR_360YUNPAN = "client_log=";

    public static final String BOUNDARY = "1a2b3c";

    /**
     * The qualified names let this use constants declared further down. All parts are compile-time
     * constants, so the value folds to "--1a2b3c\r\n", a multipart delimiter line.
     */
    public static final String LINE_DIVIDE = UploadConstant.TWO_HYPHENS + BOUNDARY + UploadConstant.END_LINE;

    public static final String TWO_HYPHENS = "--";

    /**
     * Folds to "--1a2b3c--\r\n", the closing delimiter that ends a multipart body.
     */
    public static final String ALL_END = TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + UploadConstant.END_LINE;

    public static final String END_LINE = "\r\n";

    public static final String DOUBLE_END = END_LINE + END_LINE;

    public static final String AUTHORIZATION = "Authorization";

    public interface StageType {
        public static final int ST_FORM_UPLOAD = 1;
        public static final int ST_SLICE_REQUEST = 2;
        public static final int ST_BLOCK_UPLOAD = 3;
        public static final int ST_BYTEARRAY_FORM_UPLOAD = 4;
        public static final int ST_COMMIT = 5;
        public static final int ST_FINISH = 6;
    }
}
