package util;

import com.obtalin.model.SongInfo;
import com.obtalin.songlyric.LyricSentence;
import com.obtalin.util.LyricUtils;

import data.SongRepository;

import java.util.List;

/**
 * Who sings which line of a chorus take.
 */
public class ChorusLyricParser {
    /** The parts the chorus song of that id was created with. */
    public static void parseByMusicId(List<LyricSentence> sentences, int musicId) {
        SongInfo info = SongRepository.getInstance().getSongInfo(musicId);
        LyricUtils.applyParts(info == null ? null : (info.chorusParts != null ? info.chorusParts : info.parts), sentences);
    }

    public static void parseCutInfo(List<LyricSentence> sentences, String cutInfo, boolean resetOthers) {
        if (resetOthers || cutInfo != null) {
            LyricUtils.applyParts(cutInfo, sentences);
        }
    }
}
