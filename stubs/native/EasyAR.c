/*
 * Stand-in for the EasyAR engine's native library (libEasyAR): MainActivity loads it before its own
 * AR library. The engine's Java side is the stand-in cn.easyar.engine.EasyAR, which calls nothing
 * native, so this library only has to exist; it holds no engine.
 */
int easyar_stand_in;
