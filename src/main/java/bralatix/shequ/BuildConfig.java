package bralatix.shequ;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "diandian.yuedu";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";

  public static final String API_SIGN_SECRET_ENC = "OwVVFn4csZA4AfatZww0GwgFWyrVK5zWFm2VXF8cjLG=";

  public static final String ALIYUN_NUMBER_AUTH_SECRET = "EQ4BxV3OpGzB7Pzdm3W5MfkQC7iP466lHHimHqW9YHDaptREDL2lrBGipPFsNzRmQp5MaD6n5oitst/IGRaNGGemzs+NRkG3ktq6JhfNShPPXwYioCGSApfFvxAhU5R/DDli3nP5WLKRaxcmmNC3h6ZHFMsrTRTi2XlGfCdWIyrISULhbudPkp1A6HyBNqcyB/hNvKa8okXn+w/jDGDQ/eTzfVlGzjAchKV2bbnO3DbHBkNy+tQhMuHvZsvdfQUy5prrLWarurwBSl0Lrl1sqjFWcsmtJlMuSdLFQ84C1S6=";

  public static final boolean ALIYUN_NUMBER_AUTH_LOGGER_ENABLED = true;

  public static final String WINDMILL_APP_ID = "YOUR_WINDMILL_APP_ID";

  public static final boolean WINDMILL_DEBUG_ENABLE = false;

  public static final String WINDMILL_WX_OPEN_APP_ID = "";

  public static final boolean WINDMILL_ADULT = true;

  public static final boolean WINDMILL_PERSONALIZED_ADVERTISING_ON = true;

  public static final boolean WINDMILL_SUPPORT_MULTI_PROCESS = true;
}
