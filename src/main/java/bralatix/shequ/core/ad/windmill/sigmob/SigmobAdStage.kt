/*
 * Stages an ad event can carry; SigmobAdEvent.success is false only for LOAD_FAILED,
 * AUTO_LOAD_FAILED and SHOW_FAILED.
 */
package bralatix.shequ.core.ad.windmill.sigmob

/** 广告位生命周期中的各个阶段。 */
enum class SigmobAdStage {
    LOAD_REQUESTED,
    LOAD_SUCCESS,
    LOAD_FAILED,
    AUTO_LOAD_SUCCESS,
    AUTO_LOAD_FAILED,
    SHOW_REQUESTED,
    SHOW_SUCCESS,
    SHOW_FAILED,
    PLAY_ENDED,
    CLICKED,
    CLOSED,
    REWARDED,
}
