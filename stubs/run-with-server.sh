#!/usr/bin/env bash
# Runs a command while the platform replacement server (stubs/server/StubServer.java, answering from
# stubs/server/data.txt) listens on 127.0.0.1:80 and :443, e.g. stubs/run-with-server.sh mvn -B test
# The app's JVM reaches it with -Djdk.net.hosts.file=target/stub/hosts
# -Djavax.net.ssl.trustStore=target/stub/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -u
cd "$(dirname "$0")/.."
work=target/stub
mkdir -p "$work"
if [ ! -f "$work/StubServer.class" ] || [ stubs/server/StubServer.java -nt "$work/StubServer.class" ]; then
	javac -encoding UTF-8 -d "$work" stubs/server/StubServer.java || exit 1
fi
# every host the app calls, and the image hosts the data names
hosts="localhost i.waimai.meituan.com p0.meituan.net m.ele.me mainsite-restapi.ele.me h.ele.me fuss10.elemecdn.com
	api.map.baidu.com waimai.baidu.com img.waimai.baidu.com restapi.amap.com"
for h in $hosts; do echo "127.0.0.1 $h"; done > "$work/hosts"

java -Dfile.encoding=UTF-8 -cp "$work" StubServer stubs/server/data.txt "$work" > "$work/server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null' EXIT
# ready once it has bound both ports (it makes the trust store before) and answers
for i in $(seq 300); do
	if ! kill -0 $server 2>/dev/null || [ "$i" = 300 ]; then
		echo "the stub server did not start:" >&2
		cat "$work/server.log" >&2
		exit 1
	fi
	if grep -q '^stub server:' "$work/server.log" && (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
		break
	fi
	sleep 0.2
done
"$@"
