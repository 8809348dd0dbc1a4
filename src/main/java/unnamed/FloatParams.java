package unnamed;

public class FloatParams extends ParamBase {

	public FloatParams()
	{
		super();
		new ParamBase();
		new ParamSet();
		this.initValues();
	}

	private void initValues() {

		this.setParamA((float) 0);
		this.setParamB((float) 0);
		this.setParamC((float) 0);
		this.setParamD((float) 1);
	}

	@Override
	public String toString() {
		StringBuilder cmdString = new StringBuilder();

		cmdString.append(StringDecoder.decode(""));
		cmdString.append(this.getParamA());
		cmdString.append(StringDecoder.decode(""));
		cmdString.append(this.getParamB());
		cmdString.append(StringDecoder.decode(""));
		cmdString.append(this.getParamC());
		cmdString.append(StringDecoder.decode(""));
		cmdString.append(this.getParamD());
		cmdString.append(StringDecoder.decode(""));

		return cmdString.toString();
	}

}
