// Stand-in for the EZVIZ Open SDK's EZConstants (outside SDK): the PTZ commands/actions and playback rates the app passes.
package com.videogo.openapi;

public final class EZConstants {
    private EZConstants() {
    }

    /** direction: the platform's PTZ direction code. */
    public enum EZPTZCommand {
        EZPTZCommandLeft(2), EZPTZCommandRight(3), EZPTZCommandUp(0), EZPTZCommandDown(1), EZPTZCommandZoomIn(8), EZPTZCommandZoomOut(9);

        public final int direction;

        EZPTZCommand(int direction) {
            this.direction = direction;
        }
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1(1), EZ_PLAYBACK_RATE_2(2), EZ_PLAYBACK_RATE_4(4), EZ_PLAYBACK_RATE_8(8), EZ_PLAYBACK_RATE_16(16),
        EZ_PLAYBACK_RATE_2_1(-2), EZ_PLAYBACK_RATE_4_1(-4), EZ_PLAYBACK_RATE_8_1(-8), EZ_PLAYBACK_RATE_16_1(-16);

        public final int speed;

        EZPlaybackRate(int speed) {
            this.speed = speed;
        }
    }
}
