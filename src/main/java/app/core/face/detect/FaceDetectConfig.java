/*
 * Holds detection settings as public fields with chained setters that return the same object. A
 * caller can write new FaceDetectConfig().setFrontCamera(true).setActionCount(2).
 */
package app.core.face.detect;

/**
 * Settings of face detection. Of the liveness actions, the head shake and nod are checked: the
 * face's centre has to travel across at least the threshold's part of the face's width, within
 * shakeNodTime seconds. actionCount actions are asked for in turn when livenessCheck is on.
 */
public class FaceDetectConfig {
    public boolean frontCamera;
    /**
     * One action is asked for unless set otherwise.
     */
    public int actionCount = 1;
    public boolean livenessCheck = true;
    /**
     * Left at 0 unless set; the head turn, mouth and eye settings below have no defaults of their
     * own.
     */
    public float headYawAngle;
    public float headPitchAngle;
    public int headTurnTime;
    public float mouthAspectRatio;
    public float mouthOpenRange;
    public int mouthActionTime;
    public float eyeAspectRatio;
    public float eyeBlinkRange;
    public int eyeActionTime;
    /**
     * Example: for a face 200 pixels wide, 0.2 means its centre has to travel 40 pixels from side
     * to side.
     */
    public float shakeThreshold = 0.2f;
    /**
     * Same rule as shakeThreshold, for the up-and-down travel of a nod.
     */
    public float nodThreshold = 0.2f;
    /**
     * 3 seconds unless set otherwise.
     */
    public int shakeNodTime = 3;
    /**
     * Has no setter here, so it stays false unless the field is assigned directly.
     */
    public boolean debug;

    public FaceDetectConfig setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return this;
    }

    public FaceDetectConfig setActionCount(int actionCount) {
        this.actionCount = actionCount;
        return this;
    }

    public FaceDetectConfig setLivenessCheck(boolean livenessCheck) {
        this.livenessCheck = livenessCheck;
        return this;
    }

    public FaceDetectConfig setHeadYawAngle(float headYawAngle) {
        this.headYawAngle = headYawAngle;
        return this;
    }

    public FaceDetectConfig setHeadPitchAngle(float headPitchAngle) {
        this.headPitchAngle = headPitchAngle;
        return this;
    }

    public FaceDetectConfig setHeadTurnTime(int headTurnTime) {
        this.headTurnTime = headTurnTime;
        return this;
    }

    public FaceDetectConfig setMouthAspectRatio(float mouthAspectRatio) {
        this.mouthAspectRatio = mouthAspectRatio;
        return this;
    }

    public FaceDetectConfig setMouthOpenRange(float mouthOpenRange) {
        this.mouthOpenRange = mouthOpenRange;
        return this;
    }

    public FaceDetectConfig setMouthActionTime(int mouthActionTime) {
        this.mouthActionTime = mouthActionTime;
        return this;
    }

    public FaceDetectConfig setEyeAspectRatio(float eyeAspectRatio) {
        this.eyeAspectRatio = eyeAspectRatio;
        return this;
    }

    public FaceDetectConfig setEyeBlinkRange(float eyeBlinkRange) {
        this.eyeBlinkRange = eyeBlinkRange;
        return this;
    }

    public FaceDetectConfig setEyeActionTime(int eyeActionTime) {
        this.eyeActionTime = eyeActionTime;
        return this;
    }

    public FaceDetectConfig setShakeThreshold(float shakeThreshold) {
        this.shakeThreshold = shakeThreshold;
        return this;
    }

    public FaceDetectConfig setNodThreshold(float nodThreshold) {
        this.nodThreshold = nodThreshold;
        return this;
    }

    public FaceDetectConfig setShakeNodTime(int shakeNodTime) {
        this.shakeNodTime = shakeNodTime;
        return this;
    }

    public int getActionCount() {
        return actionCount;
    }

    public boolean isDebug() {
        return debug;
    }
}
