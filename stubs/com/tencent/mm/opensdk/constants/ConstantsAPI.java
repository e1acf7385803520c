// Stand-in for WeChat's open SDK ConstantsAPI: the command type of each request and answer.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {

    int COMMAND_SENDAUTH = 1;
}
