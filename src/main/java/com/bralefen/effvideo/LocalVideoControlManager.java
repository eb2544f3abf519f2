package com.bralefen.effvideo;

/**
 * 本地效果配置
 */
public class LocalVideoControlManager {


    /**
     * 换脸效果
     */
    public static final String CHANGE_FACE_DATA_CONFIG = "{\n" +
            "    \"error\": 0,\n" +
            "    \"msg\": \"ok\",\n" +
            "    \"data\": [\n" +
            "        {\n" +
            "            \"id\": \"30001_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"30001_1\",\n" +
            "            \"title\": \"害羞\",\n" +
            "            \"img\": \"http://p6.imgcdn.example/t01389d22d345ec871e.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMDAwMV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"30002_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"30002_1\",\n" +
            "            \"title\": \"眼镜\",\n" +
            "            \"img\": \"http://p4.imgcdn.example/t01133bc8296318abc9.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMDAwMl8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"30009_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"30009_1\",\n" +
            "            \"title\": \"印第安\",\n" +
            "            \"img\": \"http://p5.imgcdn.example/t01bf1a4a1bbeef35f4.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMDAwOV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"30014_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"30014_1\",\n" +
            "            \"title\": \"猫耳朵\",\n" +
            "            \"img\": \"http://p7.imgcdn.example/t01c47153786f481fa7.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMDAxNF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31001_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31001_1\",\n" +
            "            \"title\": \"包-31001_1\",\n" +
            "            \"img\": \"http://p5.imgcdn.example/t013dfc83a105540055.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwMV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31002_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31002_1\",\n" +
            "            \"title\": \"包-31002_1\",\n" +
            "            \"img\": \"http://p0.imgcdn.example/t01b8da882cd3afa252.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwMl8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31003_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31003_1\",\n" +
            "            \"title\": \"包-31003_1\",\n" +
            "            \"img\": \"http://p5.imgcdn.example/t01452ef4b169c0b2a7.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwM18xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31004_2\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31004_2\",\n" +
            "            \"title\": \"兔子耳朵\",\n" +
            "            \"img\": \"http://p1.imgcdn.example/t01ab9e0e3f5a5652dd.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwNF8yLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31005_2\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31005_2\",\n" +
            "            \"title\": \"熊本\",\n" +
            "            \"img\": \"http://p5.imgcdn.example/t0183e13b9ecad465f8.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwNV8yLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31006_2\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31006_2\",\n" +
            "            \"title\": \"小鸭子\",\n" +
            "            \"img\": \"http://p7.imgcdn.example/t01ed7aee96d0cd5bf0.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwNl8yLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31007_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31007_1\",\n" +
            "            \"title\": \"包-31007_1\",\n" +
            "            \"img\": \"http://p1.imgcdn.example/t013dc527e2f061b32c.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwN18xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31008_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31008_1\",\n" +
            "            \"title\": \"帽子\",\n" +
            "            \"img\": \"http://p9.imgcdn.example/t0170b9ffa26bfe6745.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwOF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31009_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31009_1\",\n" +
            "            \"title\": \"包-31009_1\",\n" +
            "            \"img\": \"http://p1.imgcdn.example/t01d8c67d0ebaac7701.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAwOV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31010_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31010_1\",\n" +
            "            \"title\": \"豹纹发卡\",\n" +
            "            \"img\": \"http://p5.imgcdn.example/t01ae5bd26acb0496d2.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxMF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31011_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31011_1\",\n" +
            "            \"title\": \"兔子熊\",\n" +
            "            \"img\": \"http://p1.imgcdn.example/t01c55282cad8421689.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxMV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31012_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31012_1\",\n" +
            "            \"title\": \"包-31012_1\",\n" +
            "            \"img\": \"http://p0.imgcdn.example/t01d133b2dfbd029216.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxMl8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31013_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31013_1\",\n" +
            "            \"title\": \"史莱克\",\n" +
            "            \"img\": \"http://p0.imgcdn.example/t0179d72f45e5dd9dd7.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxM18xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31014_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31014_1\",\n" +
            "            \"title\": \"包-31014_1\",\n" +
            "            \"img\": \"http://p2.imgcdn.example/t01cbcfd27d37cd3071.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxNF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31015_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31015_1\",\n" +
            "            \"title\": \"印第安\",\n" +
            "            \"img\": \"http://p8.imgcdn.example/t01a239d929a74f4adf.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxNV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31016_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31016_1\",\n" +
            "            \"title\": \"护士帽\",\n" +
            "            \"img\": \"http://p4.imgcdn.example/t01eced6c230057d3ed.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxNl8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31017_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31017_1\",\n" +
            "            \"title\": \"包-31017_1\",\n" +
            "            \"img\": \"http://p2.imgcdn.example/t0124f0a09dfde6a08b.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxN18xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31018_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31018_1\",\n" +
            "            \"title\": \"包-31018_1\",\n" +
            "            \"img\": \"http://p9.imgcdn.example/t01a79a1128b85164aa.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxOF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31019_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31019_1\",\n" +
            "            \"title\": \"包-31019_1\",\n" +
            "            \"img\": \"http://p6.imgcdn.example/t0150df8fb8ab3c0e8b.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAxOV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31024_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31024_1\",\n" +
            "            \"title\": \"屁桃\",\n" +
            "            \"img\": \"http://p3.imgcdn.example/t0140b4afbf2aae2df7.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAyNF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31032_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31032_1\",\n" +
            "            \"title\": \"包-31032_1\",\n" +
            "            \"img\": \"http://p6.imgcdn.example/t01190c1dfcc78f0525.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzMl8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31034_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31034_1\",\n" +
            "            \"title\": \"包-31034_1\",\n" +
            "            \"img\": \"http://p6.imgcdn.example/t01fbfc5cc4806c5f71.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzNF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31035_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31035_1\",\n" +
            "            \"title\": \"树叶\",\n" +
            "            \"img\": \"http://p8.imgcdn.example/t01a804beecd433bbef.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzNV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31036_2\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31036_2\",\n" +
            "            \"title\": \"包-31036_2\",\n" +
            "            \"img\": \"http://p0.imgcdn.example/t01a3463fd36ed531ef.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzNl8yLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31037_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31037_1\",\n" +
            "            \"title\": \"米妮\",\n" +
            "            \"img\": \"http://p6.imgcdn.example/t0127c2a69c3b63e625.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzN18xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"31038_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"31038_1\",\n" +
            "            \"title\": \"包-31038_1\",\n" +
            "            \"img\": \"http://p0.imgcdn.example/t0115c509a06c3b8919.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS8zMTAzOF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60058_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60058_1\",\n" +
            "            \"title\": \"包-60058_1\",\n" +
            "            \"img\": \"http://p2.imgcdn.example/t01a92589658cba69f1.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA1OF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60059_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60059_1\",\n" +
            "            \"title\": \"包-60059_1\",\n" +
            "            \"img\": \"http://p2.imgcdn.example/t01ac031620dd952945.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA1OV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60060_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60060_1\",\n" +
            "            \"title\": \"包-60060_1\",\n" +
            "            \"img\": \"http://p4.imgcdn.example/t0165c0f6b813a51503.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2MF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60061_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60061_1\",\n" +
            "            \"title\": \"包-60061_1\",\n" +
            "            \"img\": \"http://p8.imgcdn.example/t018f6d8149a1e64285.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2MV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60062_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60062_1\",\n" +
            "            \"title\": \"包-60062_1\",\n" +
            "            \"img\": \"http://p0.imgcdn.example/t019ed1c0e9e7c1a062.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2Ml8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60063_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60063_1\",\n" +
            "            \"title\": \"包-60063_1\",\n" +
            "            \"img\": \"http://p9.imgcdn.example/t014a93b3de8518bb76.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2M18xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60066_3\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60066_3\",\n" +
            "            \"title\": \"包-60066_3\",\n" +
            "            \"img\": \"http://p9.imgcdn.example/t0177d7f722831975b5.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2Nl8zLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60067_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60067_1\",\n" +
            "            \"title\": \"包-60067_1\",\n" +
            "            \"img\": \"http://p6.imgcdn.example/t0135cf5a1c73113c5a.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2N18xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60068_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60068_1\",\n" +
            "            \"title\": \"包-60068_1\",\n" +
            "            \"img\": \"http://p1.imgcdn.example/t0132b467ad8b392fe8.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2OF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60069_2\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60069_2\",\n" +
            "            \"title\": \"包-60069_2\",\n" +
            "            \"img\": \"http://p4.imgcdn.example/t0160832852de49082a.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA2OV8yLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60070_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60070_1\",\n" +
            "            \"title\": \"包-60070_1\",\n" +
            "            \"img\": \"http://p4.imgcdn.example/t0142abd90b94a8b469.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA3MF8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60071_3\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60071_3\",\n" +
            "            \"title\": \"包-60071_3\",\n" +
            "            \"img\": \"http://p3.imgcdn.example/t015df5de72416e730f.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA3MV8zLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60072_2\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60072_2\",\n" +
            "            \"title\": \"包-60072_2\",\n" +
            "            \"img\": \"http://p4.imgcdn.example/t01316f7c852fd2b60c.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA3Ml8yLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"60073_2\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"60073_2\",\n" +
            "            \"title\": \"包-60073_2\",\n" +
            "            \"img\": \"http://p5.imgcdn.example/t018262c090bad6eddf.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS82MDA3M18yLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"80001_1\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"80001_1\",\n" +
            "            \"title\": \"宋仲基\",\n" +
            "            \"img\": \"http://p8.imgcdn.example/t0170b9ffa26bfe6745.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS84MDAwMV8xLnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"90014_5\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"90014_5\",\n" +
            "            \"title\": \"包-90014_5\",\n" +
            "            \"img\": \"http://p6.imgcdn.example/t01e5251cdbeeb675c7.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS85MDAxNF81LnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"90017_4\",\n" +
            "            \"ismusic\": 0,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"90017_4\",\n" +
            "            \"title\": \"包-90017_4\",\n" +
            "            \"img\": \"http://p5.imgcdn.example/t0155d9940473887b7a.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNS85MDAxN180LnppcA%3D%3D\",\n" +
            "            \"type\": 1\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    /**
     * 通用视频礼物
     */
    public static final String GIFT_LIST = "{\n" +
            "    \"error\": 0,\n" +
            "    \"msg\": \"ok\",\n" +
            "    \"data\": [\n" +
            "        {\n" +
            "            \"id\": \"120006_2\",\n" +
            "            \"ismusic\": 1,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"120006_2\",\n" +
            "            \"title\": \"包-120006_2\",\n" +
            "            \"img\": \"http://p9.imgcdn.example/t010065a1ecf2ca7d86.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNi8xMjAwMDZfMi56aXA%3D\",\n" +
            "            \"type\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"120007_2\",\n" +
            "            \"ismusic\": 1,\n" +
            "            \"islocal\": 1,\n" +
            "            \"filename\": \"120007_2\",\n" +
            "            \"title\": \"包-120007_2\",\n" +
            "            \"img\": \"http://p9.imgcdn.example/t0161c9f8113414d88c.png\",\n" +
            "            \"url\": \"http://tf.media.example/Object.access/toffee-source-src/aHVhamlhby8yMDE3MDIwNi8xMjAwMDdfMi56aXA%3D\",\n" +
            "            \"type\": 1\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    /**
     * 节日礼物
     */
    public static final String FESTIVAL_GIFT_LIST = "[\n" +
            "  {\n" +
            "    \"video_id\": \"120006_2\",\n" +
            "    \"name\": \"飞天小鸡\",\n" +
            "    \"imgUrl\": \"http://static.giftcdn.example/live/gifteffect/120006.png\",\n" +
            "    \"zipUrl\": \"http://static.giftcdn.example/live/gifteffect/120006_2.zip\"\n" +
            "  },\n" +
            "{\n" +
            "    \"video_id\": \"120008_1\",\n" +
            "    \"name\": \"鸡爪\",\n" +
            "    \"imgUrl\": \"http://static.giftcdn.example/live/gifteffect/180-2.png\",\n" +
            "    \"zipUrl\": \"http://static.giftcdn.example/live/gifteffect/120008_1.zip\"\n" +
            "  },\n" +
            " {\n" +
            "    \"video_id\": \"120007_2\",\n" +
            "    \"name\": \"鸡年大吉\",\n" +
            "    \"imgUrl\": \"http://static.giftcdn.example/live/gifteffect/120007.png\",\n" +
            "    \"zipUrl\": \"http://static.giftcdn.example/live/gifteffect/120007_2.zip\"\n" +
            "  },\n" +
            "{\n" +
            "    \"video_id\": \"120009_1\",\n" +
            "    \"name\": \"四财神\",\n" +
            "    \"imgUrl\": \"http://static.giftcdn.example/live/gifteffect/180-1.png\",\n" +
            "    \"zipUrl\": \"http://static.giftcdn.example/live/gifteffect/120009_1.zip\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"video_id\": \"120005_2\",\n" +
            "    \"name\": \"恭贺新年\",\n" +
            "    \"imgUrl\": \"http://static.giftcdn.example/live/gifteffect/120005.png\",\n" +
            "    \"zipUrl\": \"http://static.giftcdn.example/live/gifteffect/120005_2.zip\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"video_id\": \"120002_3\",\n" +
            "    \"name\": \"浪漫樱花\",\n" +
            "    \"imgUrl\": \"http://static.giftcdn.example/live/gifteffect/120002.png\",\n" +
            "    \"zipUrl\": \"http://static.giftcdn.example/live/gifteffect/120002_3.zip\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"video_id\": \"120001_4\",\n" +
            "    \"name\": \"新年好\",\n" +
            "    \"imgUrl\": \"http://static.giftcdn.example/live/gifteffect/120001.png\",\n" +
            "    \"zipUrl\": \"http://static.giftcdn.example/live/gifteffect/120001_4.zip\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"video_id\": \"120003_4\",\n" +
            "    \"name\": \"舞狮对联\",\n" +
            "    \"imgUrl\": \"http://static.giftcdn.example/live/gifteffect/120003.png\",\n" +
            "    \"zipUrl\": \"http://static.giftcdn.example/live/gifteffect/120003_4.zip\"\n" +
            "  }\n" +
            "]";

    // 人脸特效和礼物特效对应的背景配置
    public static final String SV_EFFECT = "{\n" +
            "  \"faceuList\": [\n" +
            "    {\n" +
            "      \"sv_id\": \"60109\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60106\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60103\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60071\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60061\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60073\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60105\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60072\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60067\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60104\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60059\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60060\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60058\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60063\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60062\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60068\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60069\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"60070\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"giftList\": [\n" +
            "    {\n" +
            "      \"sv_id\": \"1069\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1467\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"349\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1367\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"337\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1493\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1438\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1398\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1445\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1478\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1372\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1076\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1408\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"262\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1388\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1391\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1377\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1434\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1059\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1486\",\n" +
            "      \"sv_bg\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1407\",\n" +
            "      \"sv_bg\": \"2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"sv_id\": \"1046\",\n" +
            "      \"sv_bg\": \"0\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";
}
