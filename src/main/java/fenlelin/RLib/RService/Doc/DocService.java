/*
 * Input for RService.ExecRService: the service intent to start and the delay before it starts.
 */
package fenlelin.RLib.RService.Doc;

import android.content.Intent;

public class DocService {
	// 起動するサービスのインテント
	public Intent mcsIntent;
	// 現在から起動までの時間（ms）
	public long mnExecTime;
}
