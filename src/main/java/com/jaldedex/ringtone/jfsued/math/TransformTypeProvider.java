/*
 * Builds fresh lists of output formats and voice effects, each item labelled by name and some
 * given command text; every call returns a new list. The effect commands are filter chains in
 * FFmpeg syntax. Items that never get setCmd, such as the plain formats and the normal effect,
 * keep whatever default the model has.
 */
package com.jaldedex.ringtone.jfsued.math;

import com.jaldedex.ringtone.jfsued.entity.TransformTypeModel;

import java.util.ArrayList;

public class TransformTypeProvider {

    public static ArrayList<TransformTypeModel> getFullTypes() {
        ArrayList<TransformTypeModel> data = new ArrayList<>();
        data.add(new TransformTypeModel("MP3"));
        data.add(new TransformTypeModel("WAV"));
        TransformTypeModel pcm = new TransformTypeModel("PCM");
        // Raw signed 16-bit little-endian samples, one channel, 16000 Hz, with no container
        // header.
        pcm.setCmd("-acodec pcm_s16le -f s16le -ac 1 -ar 16000");
        data.add(pcm);
        data.add(new TransformTypeModel("AAC"));
        return data;
    }

    public static ArrayList<TransformTypeModel> getBasicTypes() {
        ArrayList<TransformTypeModel> data = new ArrayList<>();
        data.add(new TransformTypeModel("MP3"));
        data.add(new TransformTypeModel("WAV"));
        data.add(new TransformTypeModel("AAC"));
        return data;
    }

    public static ArrayList<TransformTypeModel> getEffectTypes() {
        ArrayList<TransformTypeModel> data = new ArrayList<>();
        TransformTypeModel normal = new TransformTypeModel("正常");
        data.add(normal);

        TransformTypeModel fun = new TransformTypeModel("搞怪");
        // aresample=48000 makes any input 48000 Hz, so asetrate=48000*2^(n/12) raises pitch by n
        // semitones and the matching atempo restores the speed. For n=10 the rate is ×1.78 and
        // the tempo ×0.56.
        fun.setCmd("aresample=48000,asetrate=48000*2^(10/12),atempo=1/2^(10/12),aecho=0.8:0.9:1000:0.3");
        data.add(fun);

        TransformTypeModel uncle = new TransformTypeModel("大叔");
        // Here n = -6, so the rate is ×0.71 (about 33941 Hz), which lowers pitch by six semitones,
        // and atempo ×1.41 keeps the duration.
        uncle.setCmd("aresample=48000,asetrate=48000*2^(-6/12),atempo=1/2^(-6/12)");
        data.add(uncle);

        TransformTypeModel loli = new TransformTypeModel("萝莉");
        loli.setCmd("aresample=48000,asetrate=48000*2^(6/12),atempo=1/2^(6/12)");
        data.add(loli);

        TransformTypeModel robot = new TransformTypeModel("机器人");
        // Same shift as the last effect with n = -10 (rate ×0.56, tempo ×1.78), plus a 6 ms echo
        // with decay 0.4 instead of a one-second echo.
        robot.setCmd("aresample=48000,asetrate=48000*2^(-10/12),atempo=1/2^(-10/12),aecho=0.8:0.88:6:0.4");
        data.add(robot);

        TransformTypeModel ethereal = new TransformTypeModel("空灵");
        ethereal.setCmd("aecho=0.8:0.88:60:0.4");
        data.add(ethereal);

        TransformTypeModel mix = new TransformTypeModel("混合");
        // The | separators give two echo taps, at 1000 ms and 1800 ms with decays 0.3 and 0.25,
        // and there is no pitch change.
        mix.setCmd("aecho=0.8:0.9:1000|1800:0.3|0.25");
        data.add(mix);

        TransformTypeModel scary = new TransformTypeModel("恐怖");
        scary.setCmd("aresample=48000,asetrate=48000*2^(-10/12),atempo=1/2^(-10/12),aecho=0.8:0.9:1000:0.3");
        data.add(scary);
        return data;
    }
}
