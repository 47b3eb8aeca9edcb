/*
 * Level states whose ordinals, 0 to 5, match the integer levelState values that RedRecordLevelInfo
 * receives.
 */
package com.lanronor.archery;

enum LevelStatus {
    LevelState_invalid ,
    LevelState_start ,
    LevelState_finish ,
    LevelState_fail ,
    LevelState_quit ,
    LevelState_retry ,
};
