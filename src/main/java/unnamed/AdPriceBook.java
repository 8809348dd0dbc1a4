package unnamed;

/**
 * 一个加载器参与比价的记录：它原本的 ecpm 与胜出者的 ecpm。
 */
public class AdPriceBook {

    private double originalEcpm;
    private double winningEcpm;

    public void setOriginalEcpm(double originalEcpm) {
        this.originalEcpm = originalEcpm;
    }

    public double getOriginalEcpm() {
        return originalEcpm;
    }

    public void setWinningEcpm(double winningEcpm) {
        this.winningEcpm = winningEcpm;
    }

    public double getWinningEcpm() {
        return winningEcpm;
    }
}
