package unnamed;

/** 统计批处理要求安排一次延迟上报（mode：调用方的时机）。 */
public interface ScheduleListener {

    void schedule(int mode);
}
